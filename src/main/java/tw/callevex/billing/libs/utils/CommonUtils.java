/*
 * Assorted static helpers: turning an image Uri into JPEG bytes, parsing and merging phone numbers
 * with libphonenumber, password visibility, theme color lookup and a device display name. The
 * phone helpers catch every exception and return null, "" or 0 instead.
 */
package tw.callevex.billing.libs.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.TypedValue;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import tw.renteria.login.core.utils.StorageDir;

public class CommonUtils {

    /**
     * Decodes the whole image at full size, re-encodes it as JPEG at quality 100, and returns an
     * empty array rather than null when reading fails with an IOException.
     */
    public static byte[] createByteArray(Context context, Uri uri) {
        try {

            Bitmap bitmap  = MediaStore.Images.Media.getBitmap(
                    context.getContentResolver(), uri
            );

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            return outputStream.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    public static Phonenumber.PhoneNumber parsePhone(String number, String countryCode) {
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            phoneNumber = phoneNumberUtil.parse(number, countryCode);
        } catch (Exception e) {
        }
        return phoneNumber;
    }

    public static String getMergePhoneNumber(String callingCode, String number) {
        StringBuilder builder = new StringBuilder();
        try {
            // Example: "+886" with "0912345678" gives region TW, country code 886 and national
            // number 912345678, returned as "886912345678"; a code with other characters returns
            // "", and so does an empty one, because parseInt throws.
            String abr_country = callingCode.replace("+", "").trim();
            if (TextUtils.isDigitsOnly(abr_country)) {
                String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(abr_country));
                Phonenumber.PhoneNumber phone = PhoneNumberUtil.getInstance().parse(number, region);
                builder.append(phone.getCountryCode()).append(phone.getNationalNumber());
                return builder.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    public static TransformationMethod getPasswordTransformation(boolean visible) {
        return visible
                ?  HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance();
    }

    public static int getColorFromAttr(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // The true flag follows attribute references to the final value, so for a color attribute
        // data holds the ARGB int.
        theme.resolveAttribute(resId, typedValue, true);
        return typedValue.data;
    }


    public static int getCallingCode(String number) {
        try {
            // The leading + lets parse with an empty region take the country from the digits, e.g.
            // "886912345678" yields 886; failure yields 0.
            if (!number.startsWith("+")) {
                number = "+" + number;
            }

            Phonenumber.PhoneNumber str = PhoneNumberUtil.getInstance().parse(number, "");
            return str.getCountryCode();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Same region lookup as getMergePhoneNumber, but returns only the national number, or 0 when
     * the code isn't all digits or parsing fails.
     */
    public static long getPhoneNumber(String abr_country, String number) {
        try {
            abr_country = abr_country.replace("+", "").trim();
            if (TextUtils.isDigitsOnly(abr_country)) {
                String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(abr_country));
                return PhoneNumberUtil.getInstance().parse(number, region).getNationalNumber();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }


    /**
     * Uses the Bluetooth name from secure settings, or "unKnown" when it is empty or null; Build
     * values are used only if that read throws.
     */
    public static String getDeviceName() {
        String deviceName;
        try {
            deviceName = Settings.Secure.getString(
                    StorageDir.getContext().getContentResolver(), "bluetooth_name"
            );
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = "unKnown";
            }
        } catch (Exception ex) {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Avoids repeating the maker: with manufacturer "maker", model "maker Z3" gives "Maker
            // Z3", and model "Z3" also gives "Maker Z3".
            if (model.startsWith(manufacturer)) {
                deviceName = capitalize(model);
            } else {
                deviceName = capitalize(manufacturer) + " " + model;
            }
        }
        return deviceName;
    }


    /**
     * Uppercases only the first character; null or empty gives "".
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

}
