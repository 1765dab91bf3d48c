/*
 * Holds a package name, signature and app name. Equality and hash use only the package name and
 * signature, so two entries that differ only in app name are equal.
 */
package com.ixtavio.mobad.model.data;

public class SignatureInfo {
    private static short[] $ = {18674, 18641, 18624, 18647, 18652, 18681, 18645, 18624, 18641, 18630, 18653, 18645,
            18648, 18673, 18650, 18624, 18653, 18624, 18637, 18639, 18625, 18630, 18648, 18569, 18579, 22150, 22154,
            22215, 22222, 22175, 22167, 22157, 21336, 21332, 21255, 21269, 21250, 21265, 21284, 21269, 21248, 21276,
            21321, 21331};

    private String packageName;
    private String signature;
    private String appName;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public boolean equals(Object o) {
        // This object's packageName and signature must be non-null, since equals is called on
        // them. A null field in o simply compares unequal.
        if(o instanceof  SignatureInfo
                && packageName.equals(((SignatureInfo)o).getPackageName())
                && signature.equals(((SignatureInfo)o).getSignature())) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Product of the two string hashes, so hashes 3 and 5 give 15. Equal objects share both
        // strings, so they share this value; the same non-null rule applies.
        return packageName.hashCode()*signature.hashCode();
    }

    @Override
    public String toString() {
        // Prints all three fields, including appName, between table-built labels.
        return $(0, 25, 18612) + packageName + "'" + $(25, 32, 22186) + signature + "'"
                + $(32, 44, 21364) + appName + "'}";
    }
}
