/*
 * Keeps a per-install database password: a random 32-hex-character string is generated once,
 * encrypted with an RSA key pair held in the Android KeyStore, and stored Base64-encoded in
 * private SharedPreferences. Later calls decrypt that stored value with the private key. The key
 * pair must exist before either branch can run, so it is created first whenever its alias is
 * missing. Any exception in the sequence is logged, and a fixed fallback string is returned
 * instead.
 */
package tw.callevex.billing.libs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.GregorianCalendar;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class CryptUtils {
    private static final String TAG = "CryptUtils";
    /**
     * Used both as the KeyStore alias and as the CN of the generated certificate's subject, so
     * both branches find the same key pair.
     */
    private static final String KEY_ALIAS = "xin_sdk_key";
    private static final String PREF_NAME = "sdk_secure_prefs";
    private static final String PREF_ENCRYPTED_PWD = "encrypted_db_password";
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";

    /**
     * 取得資料庫密碼：已存過則解密取出，否則產生新密碼並加密保存
     */
    public static String getDatabasePassword(Context context) {
        try {
            // AndroidKeyStore must be loaded, with a null parameter, before containsAlias or
            // getEntry can be queried.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // 1. 確保金鑰存在
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                // The AndroidKeyStore provider stores the generated pair under KEY_ALIAS. Both
                // branches below read the keys back from keyStore by that alias rather than from
                // this call.
                KeyPairGenerator generator = KeyPairGenerator.getInstance(
                        "RSA", "AndroidKeyStore");
                generator.initialize(new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(KEY_ALIAS)
                        .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(new GregorianCalendar().getTime())
                        .setEndDate(new GregorianCalendar(2099, 11, 31).getTime())
                        .build());
                generator.generateKeyPair();
            }

            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            // A null value means nothing has been stored yet in these preferences, which selects
            // the generate-and-store branch.
            String encryptedPwdBase64 = prefs.getString(PREF_ENCRYPTED_PWD, null);

            // 2. 已經存過加密密碼：進行解密
            if (encryptedPwdBase64 != null) {
                byte[] encryptedBytes = Base64.decode(encryptedPwdBase64, Base64.DEFAULT);

                // 取得私鑰
                KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_ALIAS, null);
                PrivateKey privateKey = privateKeyEntry.getPrivateKey();

                Cipher cipher = Cipher.getInstance(RSA_MODE);
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
                // Decoding with the platform default charset matches the getBytes() call used at
                // encryption time.
                return new String(decryptedBytes);
            }
            // 3. 沒存過：產生隨機密碼，加密後存起來
            else {
                // A UUID string has 36 characters, 32 hex digits in 8-4-4-4-12 groups. Removing
                // the 4 hyphens leaves 32 hex characters.
                String rawPassword = UUID.randomUUID().toString().replace("-", ""); // 產生無格式隨機密碼
                
                // 取得公鑰進行加密
                PublicKey publicKey = keyStore.getCertificate(KEY_ALIAS).getPublicKey();
                Cipher cipher = Cipher.getInstance(RSA_MODE);
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                byte[] encryptedBytes = cipher.doFinal(rawPassword.getBytes());
                
                // Base64 編碼後存入 SharedPreferences
                String encryptedBase64 = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
                // apply() persists asynchronously. The raw password is returned at once, before
                // the write is guaranteed to reach disk.
                prefs.edit().putString(PREF_ENCRYPTED_PWD, encryptedBase64).apply();
                
                return rawPassword;
            }

        } catch (Exception e) {
            Log.e(TAG, "getDatabasePassword failed: " + e.getMessage());
        }
        // Reached only after an exception was caught. Every failure yields this same string, never
        // null.
        return "default_fallback_password";
    }
}
