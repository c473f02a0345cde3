/*
 * Reports fingerprints of the app's own signing certificate as uppercase, colon-separated hex,
 * reading package info through the SDK's application context. The SHA-256 and SHA-1 paths are the
 * same code apart from the digest used. On API 28+ the signers come from
 * SigningInfo.getApkContentsSigners, and earlier from the signatures field. Only the first
 * certificate is hashed. Failures come back as readable text in place of a fingerprint, not as
 * exceptions, so the returned string alone does not show whether it is a fingerprint.
 */
package tw.callevex.billing.libs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tw.callevex.billing.BillingSdk;

/**
 * 取得應用程式簽名憑證的 SHA-256 / SHA-1 指紋。
 */
public class KeyTools {

    public static String getSHA256() {
        String signatureSHA256 = null;
        try {
            Context context = BillingSdk.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();

            // GET_SIGNING_CERTIFICATES and signingInfo exist only from API 28, hence the version
            // split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo.signingInfo != null) {
                    // Gets the SHA-256 fingerprint of the APK signing certificate
                    signatureSHA256 = getSHA256FromSignature(packageInfo.signingInfo.getApkContentsSigners());
                } else {
                    signatureSHA256 = "SigningInfo is null.";
                }
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatureSHA256 = getSHA256FromSignature(packageInfo.signatures);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Lookup or digest failures return "Error: " followed by the exception message, rather
            // than null.
            return "Error: " + e.getMessage();
        }
        return signatureSHA256;
    }

    public static String getSHA1() {
        String signatureSHA1 = null;
        try {
            Context context = BillingSdk.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                if (packageInfo.signingInfo != null) {
                    signatureSHA1 = getSHA1FromSignatures(packageInfo.signingInfo.getApkContentsSigners());
                } else {
                    signatureSHA1 = "SigningInfo is null.";
                }
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatureSHA1 = getSHA1FromSignatures(packageInfo.signatures);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "Error: " + e.getMessage();
        }
        return signatureSHA1;
    }

    private static String getSHA1FromSignatures(Signature[] signatures) throws NoSuchAlgorithmException {
        // A null or empty signer array gives a message string, not a fingerprint.
        if (signatures == null || signatures.length == 0) return "No signatures found.";

        // toByteArray gives the encoded certificate, so the digest covers the whole certificate.
        byte[] cert = signatures[0].toByteArray();
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] publicKey = md.digest(cert);

        StringBuilder hexString = new StringBuilder();
        for (byte b : publicKey) {
            // Masking with 0xFF turns the signed byte into 0 to 255. For example, byte -1 becomes
            // "FF", and 10 becomes "A", which is padded to "0A".
            String appendString = Integer.toHexString(0xFF & b).toUpperCase();
            if (appendString.length() == 1) hexString.append("0");
            hexString.append(appendString).append(":");
        }
        // Drops the trailing colon. SHA-1's 20 bytes give 20*2+19 = 59 characters.
        return hexString.substring(0, hexString.length() - 1);
    }

    private static String getSHA256FromSignature(Signature[] signatures) throws NoSuchAlgorithmException {
        if (signatures == null || signatures.length == 0) return "No signatures found.";

        // 使用第一個簽名
        byte[] cert = signatures[0].toByteArray();
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] publicKey = md.digest(cert);

        // 格式化輸出
        StringBuilder hexString = new StringBuilder();
        for (byte b : publicKey) {
            String appendString = Integer.toHexString(0xFF & b).toUpperCase();
            if (appendString.length() == 1) hexString.append("0");
            hexString.append(appendString).append(":");
        }
        // SHA-256's 32 bytes give 32*2+31 = 95 characters.
        return hexString.substring(0, hexString.length() - 1);
    }
}
