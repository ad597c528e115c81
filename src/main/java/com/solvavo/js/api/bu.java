/*
 * Stores short strings encrypted in app-private SharedPreferences, keyed by identifier. u encrypts
 * with an RSA public key from the Android Keystore and writes Base64 text, dd reads the text and
 * decrypts it into a table, and de removes the entry. The preferences, key store, key entry and
 * both keys are cached in static fields on first use, and the key pair is generated under a stored
 * alias when the keystore lacks it. Checked exceptions in the crypto helpers are caught and become
 * null results, which callers report as an empty table or a negative code.
 */
package com.solvavo.js.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.solvavo.android.KonyApplication;
import com.solvavo.android.KonyMain;
import com.solvavo.vm.LuaTable;
import com.solvavo.vmintf.KonyJSVM;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public final class bu {

	/**
	 * Opened once by getPreferences; holds both the encrypted values and the stored key alias.
	 */
	private static SharedPreferences preferences;
	/**
	 * Each cache is filled on the first successful lookup and kept for the process; after a
	 * failure it stays null and the lookup is tried again on the next call.
	 */
	private static KeyStore keyStore;
	private static KeyStore.PrivateKeyEntry privateKeyEntry;
	private static PrivateKey privateKey;
	private static PublicKey publicKey;

	/**
	 * Returns 0 once the Base64 ciphertext is committed under identifier, replacing any earlier
	 * value. Returns -36 when encryption returns null or the commit fails, and -25311 for
	 * oversized input, before any key or storage work.
	 */
	static int u(String identifier, String securedata) {

		int resultCode = 0;
		
		// Data over 245 bytes in UTF-8 does not fit into a single RSA/PKCS1 block
		if (securedata.getBytes(StandardCharsets.UTF_8).length > 245) {
			return -25311;
		}

		String secureDataEncrypted = encrypt(securedata);
		if (secureDataEncrypted != null) {

			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putString(identifier, secureDataEncrypted);
			if (editor.commit()) {
				resultCode = 0;
			} else {
				resultCode = -36;
			}
		} else {
			resultCode = -36;
		}
		return resultCode;
	}

	/**
	 * Gives a table with "identifier" and "securedata" only when a stored value exists and
	 * decrypts; otherwise the table is empty, never null.
	 */
	static LuaTable dd(String identifier) {
		LuaTable secureDataTable = new LuaTable();
		String encryptedData = getPreferences().getString(identifier, null);
		String securedata = decrypt(encryptedData);
		if (securedata != null) {
			secureDataTable.setTable("identifier", identifier);
			secureDataTable.setTable("securedata", securedata);
		}
		return secureDataTable;
	}

	/**
	 * Returns 0 after removing an existing entry, -36 if that commit fails, and -25300 when
	 * nothing is stored under identifier.
	 */
	static int de(String identifier) {
		String encryptedData = getPreferences().getString(identifier, null);
		int result;
		if (encryptedData != null) {

			SharedPreferences.Editor editor = getPreferences().edit();
			editor.remove(identifier);
			if (editor.commit()) {
				result = 0;
			} else {
				result = -36;
			}

		} else {
			result = -25300;
		}
		return result;
	}

	private static SharedPreferences getPreferences() {
		if (preferences == null) {
			// The file name is the decimal String.hashCode of the package name followed by
			// "KonyKeychain", so it is the same on every run for one package; MODE_PRIVATE keeps
			// the file to this app.
			preferences = KonyMain
					.getAppContext()
					.getSharedPreferences(
							""
									+ (KonyMain.getAppContext().getPackageName() + "KonyKeychain")
											.hashCode(), Context.MODE_PRIVATE);
		}
		return preferences;
	}

	private static String decrypt(String encrypted) {
		String dataString = null;
		if (encrypted != null) {
			try {
				// Bytes are copied one at a time until the end of the stream; the RSA block is
				// only decrypted once the cipher input ends, and the result is read as UTF-8. A
				// null input skips all of this and returns null.
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				if (privateKey == null) {
					privateKey = getPrivateKeyEntry().getPrivateKey();
				}
				cipher.init(Cipher.DECRYPT_MODE, privateKey);
				ByteArrayInputStream bytearray = new ByteArrayInputStream(
						Base64.decode(encrypted, Base64.DEFAULT));
				CipherInputStream cis = new CipherInputStream(bytearray, cipher);
				BufferedInputStream cbis = new BufferedInputStream(cis);
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				int i;
				i = cbis.read();
				while (i != -1) {
					data.write(i);
					i = cbis.read();
				}
				dataString = data.toString("UTF-8");
			} catch (NoSuchAlgorithmException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			} catch (NoSuchPaddingException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			} catch (InvalidKeyException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			} catch (IOException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			}
		}
		return dataString;
	}

	private static String encrypt(String data) {
		String encryptedData = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			if (publicKey == null) {
				publicKey = getPrivateKeyEntry().getCertificate().getPublicKey();
			}
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// close() must come before toByteArray() because it finishes the cipher, and only then
			// is the RSA block written; reading earlier would give no bytes.
			CipherOutputStream cipherOutputStream = new CipherOutputStream(
					outputStream, cipher);
			cipherOutputStream.write(data.getBytes("UTF-8"));
			cipherOutputStream.close();
			encryptedData = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			KonyApplication.C().b(
					2,
					"KonyKeyChainManager",
					android.util.Log.getStackTraceString(e));
		} catch (NoSuchPaddingException e) {
			KonyApplication.C().b(
					2,
					"KonyKeyChainManager",
					android.util.Log.getStackTraceString(e));
		} catch (InvalidKeyException e) {
			KonyApplication.C().b(
					2,
					"KonyKeyChainManager",
					android.util.Log.getStackTraceString(e));
		} catch (IOException e) {
			KonyApplication.C().b(
					2,
					"KonyKeyChainManager",
					android.util.Log.getStackTraceString(e));
		}
		return encryptedData;
	}

	private static KeyStore getKeyStore() {
		if (keyStore == null) {
			try {
				// An AndroidKeyStore instance must be loaded, here with null, before aliases or
				// entries can be read; the key material stays in the system store and only the
				// alias is kept in preferences.
				keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
			} catch (IOException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			} catch (NoSuchAlgorithmException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			} catch (CertificateException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			} catch (KeyStoreException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			}
		}
		return keyStore;
	}

	private static KeyStore.PrivateKeyEntry getPrivateKeyEntry() {
		if (privateKeyEntry == null) {
			try {
				String alias = getKeyAlias("keystore_privatekey_alias");
				// The pair is generated only when the alias is absent, so later calls and later
				// runs reuse one key and values stored earlier can still be decrypted.
				if (!getKeyStore().containsAlias(alias)) {
					KeyPairGenerator generator = KeyPairGenerator.getInstance(
							"RSA", "AndroidKeyStore");
					Calendar start = Calendar.getInstance();
					start.add(Calendar.HOUR_OF_DAY, -26);
					Calendar end = Calendar.getInstance();
					end.add(Calendar.YEAR, 30);
					AlgorithmParameterSpec parameterspec = null;
					// API 18 to 22 use KeyPairGeneratorSpec with a self-signed certificate
					// (subject CN=kony, serial 1) valid from 26 hours ago to 30 years ahead; the
					// start and end dates are used only on this branch.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
							&& Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						parameterspec = new KeyPairGeneratorSpec.Builder(
								KonyMain.getAppContext())
								.setAlias(alias)
								.setSubject(new X500Principal("CN=" + "kony"))
								.setSerialNumber(BigInteger.ONE)
								.setStartDate(start.getTime())
								.setEndDate(end.getTime()).build();

					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// From API 23, padding and block mode must be declared here and match the
						// "RSA/ECB/PKCS1Padding" cipher used in decrypt and encrypt, or the key cannot
						// be used with that cipher.
						parameterspec = new KeyGenParameterSpec.Builder(alias,
								KeyProperties.PURPOSE_DECRYPT)
								.setEncryptionPaddings(
										KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
								.setBlockModes(KeyProperties.BLOCK_MODE_ECB)
								.build();

					}
					// Both specs carry the same alias, so the generated pair is what getEntry
					// reads below. The API 23 spec lists only decryption because encrypt uses the
					// certificate's public key rather than the private key held in the keystore.
					generator.initialize(parameterspec);
					generator.generateKeyPair();
				}
				privateKeyEntry = (KeyStore.PrivateKeyEntry) getKeyStore().getEntry(
						alias, null);
			} catch (KeyStoreException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			} catch (NoSuchAlgorithmException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			} catch (NoSuchProviderException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			} catch (UnrecoverableEntryException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			} catch (InvalidAlgorithmParameterException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			}
		}
		return privateKeyEntry;
	}

	// Returns the key alias, creating and storing a random one on first use
	private static String getKeyAlias(String aliasName) {
		// On first use the new UUID text is returned directly, and what is stored is
		// parseData(bytes, 1, 2) in Base64. Later calls decode that value and pass it through
		// parseData with 0 as the second argument before reading it as UTF-8. The alias those
		// calls yield must equal the first-run UUID, or a new key pair is generated under another
		// alias and earlier values no longer decrypt.
		String aliasString = getPreferences().getString(aliasName, null);
		if (aliasString == null) {
			SharedPreferences.Editor editor = getPreferences().edit();
			try {
				String alias = UUID.randomUUID().toString();
				aliasString = Base64.encodeToString(KonyJSVM.parseData(
						alias.getBytes("UTF-8"), 1,
						2), Base64.DEFAULT);
				editor.putString(aliasName, aliasString);
				editor.commit();
				return alias;

			} catch (UnsupportedEncodingException e) {
				KonyApplication.C().b(
						2,
						"KonyKeyChainManager",
						android.util.Log.getStackTraceString(e));
			}
		}
		byte[] data = KonyJSVM.parseData(
				Base64.decode(
						getPreferences().getString(aliasName, null),
						Base64.DEFAULT),
				0, 2);
		String stringData = null;
		try {
			stringData = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			KonyApplication.C().b(
					2,
					"KonyKeyChainManager",
					android.util.Log.getStackTraceString(e));
		}
		return stringData;
	}
}
