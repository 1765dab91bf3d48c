/*
 * Singleton that keeps the app context and a listener, and on init passes its built-in value tn
 * through ValueDealUtil.initValue and then to the listener. ValueDealUtil.setRealValue reads
 * paramContext from this singleton, so init should run before any path that reaches initValue.
 */
package com.ralnotor.tzvbs;

import android.content.Context;

import com.ralnotor.tm.TakeValueListener;

public class TakeValueManager {
    /**
     * Six chars built from positions 0 to 5 of this class's own table; it is the value init hands
     * on.
     */
    public String tn = decryptString(0, 6, 9237);
    /**
     * Built lazily on the first getInstance call and then reused.
     */
    public static TakeValueManager instance;
    /**
     * Set only by init; ValueDealUtil reads it when it persists a value.
     */
    Context paramContext;
    String pkg;
    String pkgName;
    String sendMessage;
    String umenChannel;
    TakeValueListener backLister;


    public static TakeValueManager getInstance() {
        if(instance==null){
            instance = new TakeValueManager();
        }
        return instance;
    }

    /**
     * initValue runs first, so the listener sees ValueDealUtil already updated. A null listener
     * throws only after that update.
     */
    public void doBackLister(TakeValueListener listener, String takeNumber) {
        System.out.println(decryptString(6, 18, 20234));
        ValueDealUtil.getInstance().initValue(takeNumber);
        listener.doCallBack(takeNumber);
    }


    /**
     * Stores the context before doBackLister so the persist step inside initValue sees it.
     */
    public void init(Context paramContext, TakeValueListener listener) {
        this.paramContext = paramContext;
        this.backLister = listener;
        System.out.println(decryptString(18, 30, 32695));
        doBackLister(listener,tn);
    }
    /**
     * XORs each stored short in the range start to end (end excluded) with key and keeps the low
     * 16 bits as a char; start 18 and end 30 give 12 chars.
     */
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encryptedChars[start + index] ^ key);
        }
        return new String(chars);
    }
    private static short[] encryptedChars = new short[]{
            9252,
            9252,
            9253,
            9298,
            9298,
            9254,
            20328,
            20331,
            20329,
            20321,
            20326,
            20323,
            20345,
            20350,
            20335,
            20324,
            20335,
            20344,
            32720,
            32706,
            32723,
            32734,
            32729,
            32720,
            32646,
            32646,
            32647,
            32720,
            32720,
            32644,
    };
}
