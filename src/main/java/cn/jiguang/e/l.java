/*
 * Builds a table of sixteen strings once, when the class loads, then uses it as log tags and
 * messages while finding exported services in other installed packages. The static block fills the
 * shared array z. access$4900 queries the package manager for services that handle one intent
 * action and keeps those that pass the per-package check in a(PackageManager, String). a(Context,
 * long) only starts a background thread running m with the context and the long value. All the
 * helpers read from z, so nothing here works until the static block has finished.
 */
package cn.jiguang.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;

import java.util.ArrayList;
import java.util.List;

public final class l {
    /**
     * Holds the sixteen decoded strings, indexed from 0 to 15; it is assigned only at the very end
     * of the static block, after every slot has been filled.
     */
    static final String[] z;

    static {
        // Each pass of the outer loop decodes one source string and stores it in table[index];
        // step then selects which slot the next pass fills.
        String[] table = new String[16];
        int index = 0;
        String encoded = "";
        // The start value -1 reaches the default branch below, so the first decoded string goes to
        // slot 0 and step then counts from 0 up to 14.
        int step = -1;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decoded;
            // Either branch reaches the character loop below; a longer string first passes the end
            // check with pos at 0 and only then drops into decoding.
            if (length <= 1) {
                decoded = 0;
            } else {
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    // The key is chosen by the character's position, so the same character decodes
                    // differently depending on where it sits in the string.
                    int keyIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char c = buffer[pos];
                        int key;
                        // The five constants repeat in a cycle of five positions: position 0 uses
                        // the first, position 5 uses it again, and position 7 uses the third.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 39;
                                break;
                            case 1:
                                key = 14;
                                break;
                            case 2:
                                key = 109;
                                break;
                            case 3:
                                key = 22;
                                break;
                            default:
                                key = 105;
                                break;
                        }
                        // XOR with the position's key turns each encoded char back into its plain
                        // char in place inside chars.
                        buffer[pos] = (char) (key ^ c);
                        pos = keyIndex + 1;
                        // For a non-empty array this exits after one character; the end check then
                        // decides whether another character still needs decoding.
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyIndex = pos;
                        pos = length;
                    }
                    decoded = 1;
                    continue;
                }
                // Once pos has passed the last character, the whole array is decoded and becomes
                // one interned string.
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // Each case stores the value and moves to the next slot, so the sixteen passes
                    // fill slots 0 through 15 in order.
                    switch (step) {
                        case 0:
                            table[index] = value;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            table[index] = value;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            table[index] = value;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            table[index] = value;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            table[index] = value;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            table[index] = value;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            table[index] = value;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue outer;
                        case 7:
                            table[index] = value;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue outer;
                        case 8:
                            table[index] = value;
                            index = 10;
                            encoded = "";
                            step = 9;
                            continue outer;
                        case 9:
                            table[index] = value;
                            index = 11;
                            encoded = "";
                            step = 10;
                            continue outer;
                        case 10:
                            table[index] = value;
                            index = 12;
                            encoded = "";
                            step = 11;
                            continue outer;
                        case 11:
                            table[index] = value;
                            index = 13;
                            encoded = "";
                            step = 12;
                            continue outer;
                        case 12:
                            table[index] = value;
                            index = 14;
                            encoded = "";
                            step = 13;
                            continue outer;
                        case 13:
                            table[index] = value;
                            index = 15;
                            encoded = "";
                            step = 14;
                            continue outer;
                        // The fifteenth step fills the last slot, 15, and only then publishes the
                        // table to z and leaves the loop.
                        case 14:
                            table[index] = value;
                            z = table;
                            break outer;
                        default:
                            table[index] = value;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }

    /**
     * Returns the matching components, or null when the context is null or when the query finds no
     * service at all; it can also return an empty list if services are found but none passes the
     * filters.
     */
    static List access$4900(Context context) {
        List result = null;
        cn.jiguang.c.d.c(z[2], z[3]);
        if (context == null) {
            cn.jiguang.c.d.g(z[2], z[1]);
        } else {
            List components = new ArrayList<>();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            // The query matches every installed service that declares this action in an intent
            // filter, not only services in this package.
            intent.setAction(JCoreInterface.a_4);
            List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
            if (services != null && services.size() != 0) {
                for (int i = 0; i < services.size(); i++) {
                    ServiceInfo serviceInfo = services.get(i).serviceInfo;
                    String name = serviceInfo.name;
                    String packageName = serviceInfo.packageName;
                    // A service is kept only if it has a non-empty class and package name, is
                    // exported and enabled, is outside the package named by cn.jiguang.b.a_2.c_3,
                    // and its package passes the check in a(PackageManager, String).
                    if (name != null && packageName != null && !TextUtils.isEmpty(name)
                            && !TextUtils.isEmpty(packageName) && serviceInfo.exported && serviceInfo.enabled
                            && !cn.jiguang.b.a_2.c_3.equals(packageName) && a(packageManager, packageName)) {
                        cn.jiguang.c.d.c(z[2],
                                new StringBuilder(z[0]).append(packageName).append("").append(name).append("")
                                .toString());
                        // Each kept service becomes an explicit ComponentName, which can be used
                        // to target that service directly.
                        components.add(new ComponentName(packageName, name));
                    }
                }
                result = components;
            }
        }
        return result;
    }

    /**
     * Hands the context and j to m on a new thread and returns at once; if the thread cannot be
     * created because memory is short, the error is logged and nothing runs.
     */
    public static void a(Context context, long j) {
        try {
            cn.jiguang.c.d.c(z[2], z[15]);
            new Thread(new m(context, j)).start();
        } catch (OutOfMemoryError e) {
            cn.jiguang.c.d.g(z[2], z[14]);
        }
    }

    /**
     * Returns true only when all three checks on the package pass; any lookup failure or exception
     * is logged and gives false.
     */
    private static boolean a(PackageManager packageManager, String str) {
        boolean authorized = false;
        if (packageManager == null || TextUtils.isEmpty(str)) {
            cn.jiguang.c.d.c(z[2], z[10]);
        } else {
            try {
                // The permission name is the package name with a fixed suffix, and it is checked
                // against that same package; a result of 0 means
                // PackageManager.PERMISSION_GRANTED.
                int checkPermission = packageManager.checkPermission(str + z[6], str);
                // The flag 128 is GET_META_DATA, so that applicationInfo.metaData is filled in for
                // the key lookup below.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(str, 128);
                if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                    String string = applicationInfo.metaData.getString(z[9]);
                    Intent intent = new Intent();
                    // The intent names one fixed service class inside the target package, so the
                    // query below only confirms that this class is declared there.
                    intent.setClassName(str, z[7]);
                    List queryIntentServices = packageManager.queryIntentServices(intent, 0);
                    cn.jiguang.c.d.e(z[2], new StringBuilder(z[12]).append(checkPermission).append(z[8]).append(string).append(z[13]).append(queryIntentServices == null ? z[4] : Integer.valueOf(queryIntentServices.size())).toString());
                    // Requires the permission to be granted and at least one declared service; for
                    // example, a result of 0 with one service found moves on to the meta-data
                    // check.
                    if (!(checkPermission != 0 || queryIntentServices == null || queryIntentServices.size() == 0)) {
                        // The meta-data value must be exactly 24 characters long; a value of 23 or
                        // 25 characters leaves the result false.
                        if (!(TextUtils.isEmpty(string) || string.length() != 24)) {
                            authorized = true;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                cn.jiguang.c.d.g(z[2], new StringBuilder(z[5]).append(str).toString());
            } catch (Exception e2) {
                cn.jiguang.c.d.g(z[2], new StringBuilder(z[11]).append(e2).toString());
            }
        }
        return authorized;
    }
}
