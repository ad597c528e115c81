/*
 * Generator and Store share one static map of pairs keyed by alias, and they see each other's
 * entries only through it.
 */
package device;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks. Its RSA
 * KeyPairGenerator takes a KeyGenParameterSpec, makes a 2048-bit pair and keeps it under the
 * spec's alias; its KeyStore hands each kept pair out as a PrivateKeyEntry. Like the device's,
 * the keys outlive an app start; they live as long as the process.
 */
public final class AndroidKeyStoreProvider extends Provider {

	static final Map<String, KeyStore.PrivateKeyEntry> entries =
			new ConcurrentHashMap<String, KeyStore.PrivateKeyEntry>();

	public AndroidKeyStoreProvider() {
		super("AndroidKeyStore", "1.0", "Stand-in for the device key store");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyPairGenerator.RSA", Generator.class.getName());
	}

	public static final class Generator extends KeyPairGeneratorSpi {
		private String alias;

		@Override
		public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
			alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
		}

		@Override
		public void initialize(int keysize, SecureRandom random) {
			throw new UnsupportedOperationException("takes a KeyGenParameterSpec");
		}

		@Override
		public KeyPair generateKeyPair() {
			try {
				KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
				// The key is always 2048 bits. The spec's key size, purposes and padding are
				// ignored, where the device generator follows the KeyGenParameterSpec.
				rsa.initialize(2048);
				KeyPair pair = rsa.generateKeyPair();
				entries.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(),
						new Certificate[] {new PublicKeyCertificate(pair.getPublic())}));
				return pair;
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Holds the public key of a pair, as the device's self-signed certificate does. */
	static final class PublicKeyCertificate extends Certificate {
		private final PublicKey key;

		PublicKeyCertificate(PublicKey key) {
			super("X.509");
			this.key = key;
		}

		@Override
		public PublicKey getPublicKey() {
			return key;
		}

		@Override
		public byte[] getEncoded() {
			// Returns the public key's encoding, where a device returns an encoded X.509
			// certificate.
			return key.getEncoded();
		}

		@Override
		public void verify(PublicKey key) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void verify(PublicKey key, String sigProvider) {
			throw new UnsupportedOperationException();
		}

		@Override
		public String toString() {
			return "certificate of " + key;
		}
	}

	/** Entries take no password; what the app does not call is not supported. */
	public static final class Store extends KeyStoreSpi {

		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return entries.containsKey(alias);
		}

		@Override
		public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
			return entries.get(alias);
		}

		@Override
		public Key engineGetKey(String alias, char[] password) {
			// The device store returns the private key here, but this stub throws, so callers must
			// use getEntry.
			throw new UnsupportedOperationException();
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineDeleteEntry(String alias) {
			// The device store removes the alias, but deleting throws here.
			throw new UnsupportedOperationException();
		}

		@Override
		public Enumeration<String> engineAliases() {
			return Collections.enumeration(entries.keySet());
		}

		@Override
		public int engineSize() {
			return entries.size();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return entries.containsKey(alias);
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return false;
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException();
		}
	}
}
