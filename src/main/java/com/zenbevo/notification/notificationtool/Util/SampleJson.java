/*
 * Holds fixed JSON notification payloads as string constants, plus one method that builds a
 * key-to-string map of a similar payload. The strings come in two shapes. Those with "IsCustom"
 * true describe a free layout through "BigView" and "SmallView" objects, each with "Bg", "Text",
 * "Image" and "Button" entries placed by X, Y, width and height. The rest carry flat fields under
 * keys such as "通知標題", "標題", "內容", "圖檔" and "通知圖示", with optional "動作" and "按鈕" parts. No code
 * here parses the strings, and the fields are public, static and non-final, so any caller can
 * reassign them and every later reader sees the new value.
 */
package com.zenbevo.notification.notificationtool.Util;

import android.content.Context;

import com.zenbevo.notification.notificationtool.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sample notification payloads used for testing the notification layouts.
 */
public class SampleJson {
    /**
     * Custom payload where "BigView" is JSON null and the "SmallView" object has "Text", "Image"
     * and "Button" set to JSON null as well. Its "Bg" is the quoted four-letter string "null", not
     * JSON null, so a null check on that field finds a text value rather than a missing one.
     */
    public static String m_allNull = "{\n" +
            "\"IsCustom\":true,\n" +
            "\"BigView\":null,\n" +
            "\"SmallView\":{\n" +
            "    \"Bg\": \"null\",\n" +
            "    \"Text\": null,\n" +
            "    \"Image\":null,\n" +
            "    \"Button\":null\n" +
            "}\n" +
            "}";
    /**
     * Flat payload with the five text and image keys and no "動作" or "按鈕". "IsCustom" is the quoted
     * string "false" rather than a JSON boolean. The string starts with a space before the opening
     * brace, which JSON parsers skip as whitespace.
     */
    public static String m_strDeflute = " {\"IsCustom\":\"false\",\"內容\":\"天下武功唯快不破?百萬星幣慢了就沒了，在全平台先搶先贏\",\"圖檔\":\"https://www.import.io/wp-content/uploads/2018/04/Rocket-icon-blue-1.png\",\"標題\":\"金蛋出現囉，快來比手速喔~\",\"通知圖示\":\"https://www.import.io/wp-content/uploads/2018/04/Rocket-icon-blue-1.png\",\"通知標題\":\"【敲彩蛋】活動訊息\"}";
    /**
     * Flat payload with "IsCustom" false and "IsNative" true, both as JSON booleans. "通知圖示" holds
     * an inline data URI with base64 image bytes instead of a web address. "內容" repeats one
     * sentence four times to give a long body. "動作" carries action number 0, with "APP參數" and
     * "POST參數" filled and "GET參數" set to a web address.
     */
    public static String m_strNativeClick = "{\n" +
            "    \"IsCustom\": false,\n" +
            "    \"IsNative\": true,\n" +
            "    \"通知圖示\": \"data:image/jpeg;base64,/9j/4AAQSkZJRgABAQAAAQABAAD/2wCEAAkGBwgQEBIPBxASFRASEBAVEBIXCg8VEBAVFhEWFxUVExYYICggGBslGxMVIT4hJSorLi4uGB9ARTQsOCgtLisBCgoKDQ0OGxAQGysfHx8wKy0tOCs4LSstLS0tLSstLS0rLS0vKy8rLS0uLS0tKystLTMrLS0rLSsrMC0tLS0tK//AABEIALwBDAMBIgACEQEDEQH/xAAcAAEAAgMBAQEAAAAAAAAAAAAAAQIFBgcECAP/xABMEAACAQICAwgMCgcJAQAAAAAAAQIDBAURBgcxEhMhQVFhcYEiMnJzkZOhscHC0dIUNUJSU4KSlKKyFjNUYqPT8BUXIyQ0Q0SEs2P/xAAaAQEAAgMBAAAAAAAAAAAAAAAAAwQBAgUG/8QAOBEAAgECAgYIBQMDBQAAAAAAAAECAwQRMQUSIVGBkTJBYXGxwdHwExQioeFCUoI0YpIGIzND0v/aAAwDAQACEQMRAD8A7iAYvHMYtLOk614+aMFlu5y4oxX9ZGG0lizaEJTkoxWLeR7q9WlCLnWkoxis5SckoxXK29hquJ6f4PSco2+7qyXzclD7UuHrSZzvSHSO/vZ53MtzTT7GnGT3EeTpf7z8mww5Rndt9A9Pa6BglrV3i9y2Jcc3ww7MUb9X1nXT/wBNb048m6qzn5tyeWesjGXshQXRRn6Zs0sEDr1H+pnTjoyzjsVNfd+LZtNTT7SB9rUhHot4esmfhPTfSR7bjwW9Feqa6DX4k/3PmSqytl/1x/xj6GclpfpC9tzP8K8x+UtJ8ee26q9Vaa8xiAY15b2bq2oLKEeS9DKPSHGv2q4++VvaR+kGNP8A5Vz97r+8YwGNaW83+FT/AGrkjIvHMW47qt98re0o8XxLjr1fvNT2nhA1nvM/DhuX2PY8TvuOtV8fP2lXiF5x1anjJe08oMDUjuR6fh939LPxkvaPh939LPxkvaeYDEakdyPV/aV59LU8bL2l1iuIcVet94n7TxAYsakdx71jOJ8VzW+9VfaXWO4vxXdf75W94xoM6z3j4cdy5Iyf6Q40v+Xcfe63vFo6R42tl1X67qo/OzFAaz3mvwaf7VyRmo6VY8tl1V+3n50fpHTLSJbLqXiqb86MCDOvLe+bNXbUHnCL/ivQ2WGnWka23CfTbUPRE9MNYeOrtnSfTQXoaNRBlVai/UyN2Nq86ceS9Dd4ay8V/wByjQa5qdVPw7tmSstZtJvK+t5JfOhUUvwvLznNgbq4qrrIZ6Ksp501wxXg8DumD6Q4Xdr/ACNVbrjpy7Gpz9jxrnWaMwfOsZNNOLaaaaaeTTWxp8TOiaGacSk42+Ny2tKnWe1viVX3vDylmldYvCZxL7QkqcXOg3JLNPPhv8e86MAC4cAHEtNMcd5cylTf+FTbjRXE4p8M/rNZ9G55Dpmm+JfB7GtKDylNb1Dh4c58Da51HdPqOJ8BRu57VE9LoC2WEq77l5vy5kggFM9ISCAASCAASCAASCAASCAASCAASCAASCAASCAASCAASCAASCAASCAASHkQADr+rzG3c22915Z1aGUXm3m4NdhJ8r4GurnNuOK6vsR3i+pqTyhVzoy5Oya3P41Hws7UdO2nrQ7th4rS9sqFy9XYpbV2b1z29zRzjW5eySt6C2OU6kupbmPnmc3Ny1rVU76CWyFGmutyqS9ZGmZlGu8ajPTaLhqWlNdmPN4lgVBEXiwKgAsCoALAqACwKgAsCozALAqACwKgAsCoALAqACwKgAsCoALAqACwKgAsCoAL06k4yjKm8mpRlF8jTzT8KPoS0u4VKcKsNlSEJrolFNec+eMzueh1wqlhay5KMY/Yzh6pbs39TR5//UMV8KE9za5rHyOXaw6u6xK4y4t6iuqlH0tmumX0xqbrELl//ea8Da9UwxXntk2dm2WrQgt0Y+CLAqDUnLAqACwKgAsCoALAqACx6v7OvVRVwqb3lylHdpZxTW1Sy2eQ8Z2LVlGLw5KSzTq1c01t2ElKnrywKV/du1pfESx2pc8ffX3HHwda0h0Aw+tnPDlvVTbkkt7k+54urLrOcYzo/iVq8rum9znkprNwf1uJ83AxUozhnkYtNI29zsg8Jbnnw6nwePYYwFQRl4sCoALAqACwKgAsCoALAqACwKgAsCoAJZ2fVnU3WG0k/kyqrw1HL1ji517VPNuxmvm3M0vF036SahLVlj2HM0tS+LQUf7k/szmek7/zt1z3Vx/7SMYezGpZ3Nd8txWf8RniInmX6fQXcvAkEAwSEggAEggAEggAEggAEnZNVvxeu/VfOjjZ2PVZ8Xrv1XzosW3/ACcGcfTn9L/JeDNwPPc21KomqiTzWT4E81yNcaPQDonjzn2kGgFrPOdg96nyZZ0JdK2x6uDmOfYtguIWssrym1HPgkuGEu5a8zyfMfQLSe0x97h9KcWnFSi12UJJOLXQ9pXqW0ZbVsZ17XTNej9M/rXbnwfkz59B0nHdA7aecsMlvU/mSzdNvm44eVcxoeKYVf20tzewlF8Uss4voa4JFKdKUMz01rfULnoPbuex/nvWzfgeIAEZbAIABIIABIIABIIABIIABJ0bV1e73azWe2vJ/wAOmvQc5NhwC83uk1n8tvyL2G0cyCusY4GIxf8A1Fbv1X88jynpxf8AX1u/VfzyPIY6zeHQXciwKgG5YFQAWBUAFgVABYFQAWOx6rPi9d+q+dHGjsuqv4vXfqvnRYtumcfTn9L/ACXgzcAAdA8gAAAflVoQl223l4zF3tlCUXC7hGdOW1OKcX0pmZIaT2gym0cwxvQGjPOeES3D+jnPOD6JbV159Ro2IYfeW897vac4vizjwS54tcDXQd8r2nHR8HsNY0kxTBqMHDF9zNv/AGdzGVR8nB8npeRVq28MMVs8Du2OlrhSVOSdTH/Ln18eeByAH7X9S3lUk7Km4U2+xi57pxXdf10s85RPUJ4rH39sSwKgGSwKgAsCoALAqACxlcJ7R916EYgzOD/q33XqxMxzI6mR4MX/AF9bv1X88jxnqxj9fX79V/PI8gZmn0F3IkEAwbEggAEggAEggAEggAEnZ9VfxdHv1Xzo4udn1V/Fy79V86LFt0zkac/pf5LwZuIAOgeQABisZx3DrSO6xCrGLfawzzqT7mG19Oww2ksWbQhKctWKxb3GVMPjekeGWcc7+qlJrONNZSqS6I8nO8lznOtIdZF7Vzhg63mn9I8nWkuHi2Q6s3zo0erVnJuVZuTk85Scm5SfK2+FsrTukuidy10HOX1V3qrcs+LyRumkGsXEa+cMLW80+KSadeS7rZD6vDzmlzk225ttt5ttttvlbe1lAU5Tcniz0dG3pUY6tOKS95vN8SQQDUlJBAAJBAAJBAAJBAAJMxhPaPuvVRhjN4LF728vncv7sTaOZHVyPJpEsry5XJcVl/FZjjLaWQav7pS/aLh9Uqs5LyMxQlmxSf8AtxfYvAgEgwSYkAkAYkAkAYkAkAYkAkAYkHaNVXxcu/VfOjjB1nV/illbYWqmIVY0479WyzfDJ5rgjFcMnzIntunwOTppOVtgli3JeZv5jcWxiwtYbvEKsYJ9qm+zn3Mdsuo55pFrNqyzp4FHcLZvs4pzfPGOyPS8+hGgXd1cVZud3OU5y2zdRyk+t8XMTzuUujtOXa6DqT+qs9Vbuvj1LjyN70i1l3M86eBw3uOzfJKMqr7mKzUfK+g0O4r1pyc7mUpSbzlJ1HKUulvhZQFOU5S6R6KhbUaCwpxw8X3vMgEg1LGJAJAGJAJAGJAJAGJAJAGJAJAGJAJAGJBueh1pvlCT5Ksl+CD9Jpp1jVRbU52VRz/apr+FS9ptHMq3csIY9vqaJp9Dc4lcr9+L+1CMvSYE2zWnbuOIzl8+nSl+Dc+oakZn0n3izlrW9N/2x8MCQQDUskggAEggAEggAEggAEhyfHxbOboIABIIABIIABIIABIIABIIABIIABIIABIIABIIABJ2bVRDLD1J/LrVZeDKPqnGDuWrqluMMtlLa41JdUqs2vJkTUI60uBydNVXTt0456y8JGma46Elc0KvyZ0HFdMJyb/9Ec/Ow627DfLKNaKzlQqxb5oT7F+VwOOCvHCbJNE1Ne0j2Yrl+GiwKgiOiWBUAFgVABYFQAWBUAFgVABYFQAWBUAFgVABYFQAWBUAFgVABYFQAWBUAFgVJAGeTTfKfRGjdB0rO2pz7aNvSUu63C3XlzOD6PWHwm7oUMs1OpTjLuc85eRSPowtWq2tnntP1NkKfe/JeZ4sUsadxRqUK3a1acoPlWaazXOtvUfOt9bVaNWdK5WU4VJxa54vJ5c3H0NH0uc41m6IzrL4bhsc6kY5V4JdlOKT7KK45JcGXGkuTJ73FPWWsuoq6HvI0ajpz2KX2f55Y4N7DlAI5gUj1ZIIABIIABIIABIIABIIABIIABIIABIIABIIABIIABIIABIIABIIABIIMno9gl5fVlRso88ptPcQjnwyl7OMYNvBGspRinKTwSz9+9xump/BnKrUvay4IJ06XBtlJRcmuiPB9dnWDH4LhlC0oU7e17WnHLN7ZPbKUudtt9ZkDo04akcDxF9c/MV3U6sl3LL1fawACQqGlaVaAYdd7qraf4Nd5ttQW9zfLKPE/wB5Zc+ZzjFNBtIbdvOhKol8ulnUT+quyXWkd8BDOhGW3I6VtpW4oLV6SW/q7n7w6j5irUqkHua0ZKXHFwlGS6nwlFzJ+A+nalGnJZVYprkaTXlMbW0dwSf62zt23tfwSlm+vLMi+VfUzpR09H9VNruf4PnUjgO+19C9G3ts6a6N3H8rR556vtFv2XLourn3zX5efYTR05bPOMvt6nCgdxlq20ZeylNdFzU9LPyerHRzijWX/YfpRo6MkSx0vbyyUuS9TifADs89VuAPtZ3C6KtL0wZT+6nAfpbrxtD+WaumydaQovqf29TjgOv1NVuBrZVufG0P5ZjK+r7CFsnX8ZS9wajN/nKfb74nMwb9V0Jw1Z5VK2z59L3Dy1NEbBbJ1ft0/dNdVhXdN7/fE0sG0vRuz+dU+1H2Efo5Z/Oqfaj7DOqzf5iPaauQbjHRWxe2dX7cPdPZS0Lw57albxlP3RgzV3VNb/fE0Mg6XR1f4Q9s6+36Sl7hlKWq7A3tq3PjKH8sajMfN0+33xOQDgOy/wB1WBfS3XjaH8svDVbo+u2lXfTWp+iCMqm2aS0hRWaf29Ti/AOA7bDVlo2tsar6bh+hH7w1c6LrbQk+m5rehm6oTe4rPTVquqXJf+jhZOT/AKR3mloHoutlpF9NatL80meiGimj8e1s6PXSUvObfLT3oienrf8ATGT5LzZ8+vg2p+A/e0s7qs9zZ0pzlyRozk/BFM+haWCYRB50bS3i+VWdJPyIyFGEUsoJJciWSNlavrZHLT0cPpp835YHHNH9WuKVmpYrlQpcae5daS5orgj0t8HIzqmDYNY2dNUsOgox2yeec5v505bWzJgnp0owyORd39e52TeC3LL88QACQpH/2Q==\",\n" +
            "    \"通知標題\": \"【敲彩蛋】活動訊息\",\n" +
            "    \"圖檔\": \"http://gamenotify.game.example/uploads/egg_gold_148.png\",\n" +
            "    \"標題\": \"金蛋出現囉，快來比手速喔~\",\n" +
            "    \"內容\": \"天下武功唯快不破?百萬星幣慢了就沒了，在全平台先搶先贏天下武功唯快不破?百萬星幣慢了就沒了，在全平台先搶先贏天下武功唯快不破?百萬星幣慢了就沒了，在全平台先搶先贏天下武功唯快不破?百萬星幣慢了就沒了，在全平台先搶先贏\",\n" +
            "    \"動作\": {\n" +
            "        \"動作\": 0,\n" +
            "        \"APP參數\": \"我是post來的data\",\n" +
            "        \"GET參數\": \"http://www.vendor.example/\",\n" +
            "        \"POST參數\": \"我是post來的data\"\n" +
            "    }\n" +
            "}";
    /**
     * Same fields and values as m_strDeflute with an added "IsNative" key. Both flags are quoted
     * strings here, while m_strNativeClick uses JSON booleans for the same keys, so between them
     * both forms of the flags appear.
     */
    public static String m_strNativeSample = " {\"IsCustom\":\"false\",\"IsNative\":\"true\",\"內容\":\"天下武功唯快不破?百萬星幣慢了就沒了，在全平台先搶先贏\",\"圖檔\":\"https://www.import.io/wp-content/uploads/2018/04/Rocket-icon-blue-1.png\",\"標題\":\"金蛋出現囉，快來比手速喔~\",\"通知圖示\":\"https://www.import.io/wp-content/uploads/2018/04/Rocket-icon-blue-1.png\",\"通知標題\":\"【敲彩蛋】活動訊息\"}";
    /**
     * Full custom layout with both views filled. Every Text, Image and Button property, numbers
     * included, is a quoted string, while "ActionType" inside each button's "Action" is a bare
     * number. The big view has two texts (Type "1" then "0"), two images and two buttons.
     * ActionType 1 comes with a "WebGET" address, and ActionType 0 leaves all three action strings
     * empty. The small view has two texts, one image and an empty "Button" array rather than null,
     * unlike m_strSampleFreeUIbad.
     */
    public static String m_strSampleFreeUI = "{\n" +
            "\"IsCustom\":true,\n" +
            "\"BigView\":{\n" +
            "    \"Bg\": \"https://lh3.googleusercontent.com/nydFCWLftx2ErzH_qp3y3Q5I9Q7PLo1edz-HW527YLj-zR3_uth69At-bll-4R7-lQ\",\n" +
            "    \"Text\": \n" +
            "    [\n" +
            "        {\n" +
            "            \"Type\": \"1\",\n" +
            "            \"Size\": \"14\",\n" +
            "            \"Color\": \"#FFFFFF\",\n" +
            "\t    \"Content\": \"我是標題喔喔\",\n" +
            "            \"X\": \"324\",\n" +
            "            \"Y\": \"50\",\n" +
            "            \"width\": \"750\",\n" +
            "            \"height\": \"50\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"Type\": \"0\",\n" +
            "            \"Size\": \"12\",\n" +
            "            \"Color\": \"#FFFFFF\",\n" +
            "\t    \"Content\": \"我是內容喔喔\",\n" +
            "            \"X\": \"324\",\n" +
            "            \"Y\": \"100\",\n" +
            "            \"width\": \"750\",\n" +
            "            \"height\": \"50\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"Image\": \n" +
            "    [\n" +
            "        {\n" +
            "            \"url\": \"https://lh3.googleusercontent.com/nydFCWLftx2ErzH_qp3y3Q5I9Q7PLo1edz-HW527YLj-zR3_uth69At-bll-4R7-lQ\",\n" +
            "            \"X\": \"200\",\n" +
            "            \"Y\": \"200\",\n" +
            "            \"width\": \"700\",\n" +
            "            \"height\": \"390\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"url\": \"https://lh3.googleusercontent.com/nydFCWLftx2ErzH_qp3y3Q5I9Q7PLo1edz-HW527YLj-zR3_uth69At-bll-4R7-lQ\",\n" +
            "            \"X\": \"0\",\n" +
            "            \"Y\": \"0\",\n" +
            "            \"width\": \"100\",\n" +
            "            \"height\": \"100\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"Button\": \n" +
            "    [\n" +
            "        {\n" +
            "            \"Size\": \"12\",\n" +
            "\t    \"Content\": \"開app\",\n" +
            "            \"X\": \"180\",\n" +
            "            \"Y\": \"600\",\n" +
            "            \"width\": \"200\",\n" +
            "            \"height\": \"100\",\n" +
            "            \"Action\": {\n" +
            "                \"ActionType\": 0,\n" +
            "                \"APPData\": \"\",\n" +
            "                \"WebGET\": \"\",\n" +
            "                \"WebPOST\": \"\"\n" +
            "            }\n" +
            "        },\n" +
            "        {\n" +
            "            \"Size\": \"12\",\n" +
            "\t    \"Content\": \"開web\",\n" +
            "            \"X\": \"600\",\n" +
            "            \"Y\": \"600\",\n" +
            "            \"width\": \"200\",\n" +
            "            \"height\": \"100\",\n" +
            "            \"Action\": {\n" +
            "                \"ActionType\": 1,\n" +
            "                \"APPData\": \"\",\n" +
            "                \"WebGET\": \"http://www.vendor.example\",\n" +
            "                \"WebPOST\": \"\"\n" +
            "            }\n" +
            "        }\n" +
            "    ]\n" +
            "},\n" +
            "\"SmallView\":{\n" +
            "    \"Bg\": \"https://lh3.googleusercontent.com/nydFCWLftx2ErzH_qp3y3Q5I9Q7PLo1edz-HW527YLj-zR3_uth69At-bll-4R7-lQ\",\n" +
            "    \"Text\": \n" +
            "    [\n" +
            "        {\n" +
            "            \"Type\": \"1\",\n" +
            "            \"Size\": \"14\",\n" +
            "            \"Color\": \"#FFFFFF\",\n" +
            "\t    \"Content\": \"我是標題喔喔\",\n" +
            "            \"X\": \"300\",\n" +
            "            \"Y\": \"50\",\n" +
            "            \"width\": \"750\",\n" +
            "            \"height\": \"50\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"Type\": \"0\",\n" +
            "            \"Size\": \"14\",\n" +
            "            \"Color\": \"#FFFFFF\",\n" +
            "\t    \"Content\": \"我是內容喔喔\",\n" +
            "            \"X\": \"300\",\n" +
            "            \"Y\": \"100\",\n" +
            "            \"width\": \"750\",\n" +
            "            \"height\": \"50\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"Image\": \n" +
            "    [\n" +
            "        {\n" +
            "            \"url\": \"https://lh3.googleusercontent.com/nydFCWLftx2ErzH_qp3y3Q5I9Q7PLo1edz-HW527YLj-zR3_uth69At-bll-4R7-lQ\",\n" +
            "            \"X\": \"50\",\n" +
            "            \"Y\": \"30\",\n" +
            "            \"width\": \"130\",\n" +
            "            \"height\": \"130\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"Button\": \n" +
            "    [\n" +
            "       \n" +
            "    ]\n" +
            "}\n" +
            "}";
    /**
     * Custom layout with "BigView" set to JSON null and only a small view. That view has two black
     * ("#000000") texts at X 200, one 100 by 100 image at X 0, Y 0 and an empty "Button" array. It
     * sits between m_strSampleFreeUI, where both views are present, and m_strSampleFreeUIbad,
     * where the small view's lists are null.
     */
    public static String m_strSampleFreeUINoBig = "{\n" +
            "\"IsCustom\":true,\n" +
            "\"BigView\":null,\n" +
            "\"SmallView\":{\n" +
            "    \"Bg\": \"http://www.ypppt.com/uploads/allimg/180721/1-1PH11205090-L.jpg\",\n" +
            "    \"Text\": \n" +
            "    [\n" +
            "        {\n" +
            "            \"Type\": \"1\",\n" +
            "            \"Size\": \"14\",\n" +
            "            \"Color\": \"#000000\",\n" +
            "\t    \"Content\": \"我沒有大畫面喔\",\n" +
            "            \"X\": \"200\",\n" +
            "            \"Y\": \"50\",\n" +
            "            \"width\": \"750\",\n" +
            "            \"height\": \"50\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"Type\": \"0\",\n" +
            "            \"Size\": \"14\",\n" +
            "            \"Color\": \"#000000\",\n" +
            "\t    \"Content\": \"我是內容喔喔\",\n" +
            "            \"X\": \"200\",\n" +
            "            \"Y\": \"100\",\n" +
            "            \"width\": \"750\",\n" +
            "            \"height\": \"50\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"Image\": \n" +
            "    [\n" +
            "        {\n" +
            "            \"url\": \"https://lh3.googleusercontent.com/nydFCWLftx2ErzH_qp3y3Q5I9Q7PLo1edz-HW527YLj-zR3_uth69At-bll-4R7-lQ\",\n" +
            "            \"X\": \"0\",\n" +
            "            \"Y\": \"0\",\n" +
            "            \"width\": \"100\",\n" +
            "            \"height\": \"100\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"Button\": \n" +
            "    [\n" +
            "       \n" +
            "    ]\n" +
            "}\n" +
            "}";
    /**
     * Custom layout with no big view, whose small view has a background address but JSON null for
     * "Text", "Image" and "Button". Compared with m_allNull, the "Bg" here is an actual address
     * string, so only the three lists are absent.
     */
    public static String m_strSampleFreeUIbad = "{\n" +
            "\"IsCustom\":true,\n" +
            "\"BigView\":null,\n" +
            "\"SmallView\":{    \"Bg\": \"http://www.ypppt.com/uploads/allimg/180721/1-1PH11205090-L.jpg\",\n" +
            "    \"Text\": null,\n" +
            "    \"Image\": null,\n" +
            "    \"Button\": null\n" +
            "}\n" +
            "}";
    /**
     * Flat payload with a top-level "動作" of 2 and an "按鈕" array of two buttons. Each button has
     * its own "標題" and a nested "動作" object with the same four keys as the top level. The first
     * button uses action 0 with empty strings, and the second uses action 1 with only "GET參數" set.
     * The "內容" text is long and ends in a run of Latin letters.
     */
    public static String m_strSampleJsonHaveBtn = "{\n" +
            "\"IsCustom\":false,\n" +
            "    \"通知圖示\": \"https://lh3.googleusercontent.com/nydFCWLftx2ErzH_qp3y3Q5I9Q7PLo1edz-HW527YLj-zR3_uth69At-bll-4R7-lQ\",\n" +
            "    \"通知標題\": \"我是大標題\",\n" +
            "    \"圖檔\": \"https://lh3.googleusercontent.com/nydFCWLftx2ErzH_qp3y3Q5I9Q7PLo1edz-HW527YLj-zR3_uth69At-bll-4R7-lQ\",\n" +
            "    \"標題\": \"我是小標題\",\n" +
            "    \"內容\": \"閃電狼（英語：Flash Wolves，縮寫：FW），為台灣的一支職業電子競技隊伍，母企業是範例科技。最初最最jgiorejgiojeriojgoierjiogjergjrejhjeroihjoieohoierohnoerh\",\n" +
            "    \"動作\": {\n" +
            "        \"動作\": 2,\n" +
            "        \"APP參數\": \"\",\n" +
            "        \"GET參數\": \"\",\n" +
            "        \"POST參數\": \"\"\n" +
            "    },\n" +
            "    \"按鈕\": \n" +
            "    [\n" +
            "        {\n" +
            "            \"標題\": \"開啟app\",\n" +
            "            \"動作\": {\n" +
            "                \"動作\": 0,\n" +
            "                \"APP參數\": \"\",\n" +
            "                \"GET參數\": \"\",\n" +
            "                \"POST參數\": \"\"\n" +
            "            }\n" +
            "        },\n" +
            "        {\n" +
            "            \"標題\": \"開啟web\",\n" +
            "            \"動作\": {\n" +
            "                \"動作\": 1,\n" +
            "                \"APP參數\": \"\",\n" +
            "                \"GET參數\": \"http://www.vendor.example/\",\n" +
            "                \"POST參數\": \"\"\n" +
            "            }\n" +
            "        }\n" +
            "    ]\n" +
            "}";
    /**
     * Compact flat payload with no "IsCustom" key at all. It has empty strings for "圖檔", "通知圖示"
     * and "通知標題", an empty "按鈕" array and "動作" 0. A trailing space follows the closing brace.
     */
    public static String m_strSampleJsonNoBtn = "{\"內容\":\"安安1\",\"動作\":{\"APP參數\":\"\",\"GET參數\":\"\",\"POST參數\":\"\",\"動作\":0},\"圖檔\":\"\",\"按鈕\":[],\"標題\":\"安安\",\"通知圖示\":\"\",\"通知標題\":\"\"} ";

    /**
     * Builds a flat payload as a map with the same seven keys as m_strSampleJsonNoBtn, but some
     * values differ. "圖檔" comes from a string resource, "通知圖示" and "通知標題" are filled, and "按鈕" has
     * two entries instead of none. Each call returns a new, mutable HashMap, so a caller may
     * change it without affecting later results.
     */
    public static Map<String, String> getSampleMap(Context context) {
        // HashMap keeps no insertion order, so iterating the result may list the keys in any
        // order. Each key is put once, so no value is overwritten.
        Map<String, String> map = new HashMap<>();
        map.put("內容", "安安1");
        // The map holds only String values, so nested objects such as this action are stored as
        // JSON text. A reader must parse the string again to reach "動作" 0 and the three parameter
        // strings.
        map.put("動作",
                "{\"APP參數\":\"\",\"GET參數\":\"\",\"POST參數\":\"\",\"動作\":0}");
        // Reads R.string.test through the given Context, so context must be non-null with
        // resources available. A null context throws NullPointerException here, before the map is
        // returned.
        map.put("圖檔", context.getResources().getString(R.string.test));
        // JSON array text for two buttons, both with an empty "標題" and action 2 with empty
        // parameters. This differs from m_strSampleJsonHaveBtn, whose buttons use actions 0 and 1.
        map.put("按鈕",
                "[\n" +
                "        {\n" +
                "            \"標題\": \"\",\n" +
                "            \"動作\": {\n" +
                "                \"動作\": 2,\n" +
                "                \"APP參數\": \"\",\n" +
                "                \"GET參數\": \"\",\n" +
                "                \"POST參數\": \"\"\n" +
                "            }\n" +
                "        },\n" +
                "        {\n" +
                "            \"標題\": \"\",\n" +
                "            \"動作\": {\n" +
                "                \"動作\": 2,\n" +
                "                \"APP參數\": \"\",\n" +
                "                \"GET參數\": \"\",\n" +
                "                \"POST參數\": \"\"\n" +
                "            }\n" +
                "        }\n" +
                "    ]");
        map.put("標題", "安安");
        // Fills "通知圖示", which m_strSampleJsonNoBtn leaves empty. The map stores the address string
        // as given and does not check or load it.
        map.put("通知圖示", "http://update12.game.example/2018Beta/vendor.png");
        // "通知標題" also gets a short non-empty value here, where the JSON counterpart has an empty
        // string.
        map.put("通知標題", "23R23");
        // Returns the filled map; nothing in this class keeps a reference to it after the call.
        return map;
    }
}
