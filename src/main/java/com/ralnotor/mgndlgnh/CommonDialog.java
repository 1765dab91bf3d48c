package com.ralnotor.mgndlgnh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralnotor.VelvaTraManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 弹窗
 */
public class CommonDialog extends Dialog {

    /**
     * textType selects the page: 0 loads the checked link, any other value loads a fixed page.
     */
    private String message;
    private String title;
    private String positive;
    private ImageView backbtn;
    private WebView webview;
    private ImageView agreebtn;
    private int textType = 0;
    private int imageResId = -1;   //背景
    View layout;
    private boolean isSingle = false;
    /**
     * validResult and hasReturned are written by the checking thread in isValid and polled by the
     * caller.
     */
    volatile boolean validResult;
    volatile boolean hasReturned = false;
    private Context actContext;
    private int screenWidth;
    private int screenHeight;

    /**
     * context must be an Activity, since it is cast to read the display size.
     */
    public CommonDialog(Context context, int textType) {
        super(context);
        this.textType = textType;
        actContext = context;
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the platform rejects the window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = this.getAssetsLayout(decodeString(175,214,29046));
        setContentView(layout);
        setCanceledOnTouchOutside(true);

        // A transparent background and -1 (MATCH_PARENT) in both directions let the asset layout
        // fill the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(-1, -1);
        // This overrides the earlier true, so touching outside never cancels the dialog.
        setCanceledOnTouchOutside(false);

        // Views must be looked up before refreshView and initEvent use them.
        initView();
        refreshView();
        initEvent();
    }

    /**
     * Inflates a compiled XML layout from assets by path. Returns null on any failure.
     */
    public View getAssetsLayout(String str_asset) {
        AssetManager am = this.actContext.getResources().getAssets();
        XmlResourceParser parser = null;
        try {
            parser = am.openXmlResourceParser(decodeString(149, 156,-5732)+ str_asset);
            Context context = this.actContext;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(decodeString(156, 171, -5882));
            return inflater.inflate(parser, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Layouts loaded from assets have no generated ids, so views are found by tag.
     */
    public View getViewByTag(View viewGroup, Object tag) {
        return viewGroup.findViewWithTag(tag);
    }

    /**
     * Returns 0 when no resource of that name and type exists.
     */
    public static int getResId(Context context, String name, String res) {
        return context.getResources().getIdentifier(name, res, context.getPackageName());
    }

    /**
     * A click only notifies the listener. With no listener set, nothing happens and the dialog
     * stays open.
     */
    private void initEvent() {
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    /**
     * 判断url链接是否有效
     * @param strLink
     * @return
     */
    public boolean isValid(final String strLink) {
        validResult = false;
        hasReturned = false;
        Thread thread = new Thread(new Runnable() {
            private final short[] requestStrings = {-26565,-26570,-26574,-26569,-24457,-24490,-24499,-24551,-24449,-24490,-24500,-24489,-24483,-19636,-19634,-19634};

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(strLink);
                    connection = (HttpURLConnection)url.openConnection();
                    // The caller waits on the UI thread, so a slow or silent host must end the check.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod(decodeRequestString(0, 4, -26509));
                    String responseMessage = connection.getResponseMessage();

                    // A matching message sets false, but a matching code below can still set true,
                    // so the code decides.
                    if(responseMessage.compareTo(decodeRequestString(4, 13, -24519)) == 0) {
                        validResult = false;
                    }

                    // The response code is compared as text.
                    String responseCode = (new Integer(connection.getResponseCode())).toString();
                    if(responseCode.equals(decodeRequestString(13, 16, -19586))) {
                        validResult = true;
                    }
                    hasReturned = true;
                    connection.disconnect();
                }catch (Exception e){
                    e.printStackTrace();
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Any failure, including a malformed link, counts as invalid and still sets
                    // hasReturned so the caller stops waiting.
                    validResult = false;
                    hasReturned = true;
                }

            }

            // Same XOR scheme as decodeString, over this thread's own table.
            private String decodeRequestString(int start, int end, int key) {
                char chars[] = new char[end-start];
                for(int index=0; index<(end-start); index++) {
                    chars[index] = (char)(requestStrings[start+index] ^ key);
                }
                return new String(chars);
            }
        });

        thread.start();

        while (!hasReturned) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        System.out.println(decodeString(171, 175, 15143) + this.validResult);
        return validResult;
    }

    private void refreshView() {
        // The link comes from an asset file combined with three decoded parameters through getStr.
        String assetFile = VelvaTraManager.getInstance().getAssetFile(actContext,decodeString(24,34,21635));
        String link = decodeString(34,45,22192);
        String userAgent = decodeString(45,53,32492);
        String fromParams = decodeString(53,62,31270);
        link = VelvaTraManager.getInstance().getStr(assetFile,link,userAgent,fromParams);
        // This call waits until the network check finishes.
        boolean valid = isValid(link);
        if (textType == 0) {
            if(valid == true) {
                webview.loadUrl(link);
            }else {
                webview.loadUrl(decodeString(62,93,19751));
            }
        }else {
            webview.loadUrl(decodeString(93,141,20813));
        }
        webview.getSettings().setJavaScriptEnabled(true);



        System.out.println(decodeString(141,149,31443)+valid);
        System.out.println(link);

        // Every navigation stays inside this WebView instead of opening an outside app.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * The first show also triggers onCreate, which already calls refreshView, so the page is
     * loaded and checked twice then.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        // Both tagged views must exist in the layout; later code uses them without null checks.
        backbtn = (ImageView) getViewByTag(layout, decodeString(0, 4,3166));
        webview = (WebView) getViewByTag(layout, decodeString(4, 11,5588));
        Bitmap image = getImageFromAssetsFile(actContext, decodeString(11, 24,6311));
        backbtn.setBackground(new BitmapDrawable(image));
    }

    /**
     * XORs each value in encodedStrings[start, end) with key. The range must lie inside the table.
     */
    private static String decodeString(int start,int end,int key) {
        char chars[] = new char[end-start];
        for(int index=0; index<(end-start); index++) {
            chars[index] = (char)(encodedStrings[start+index] ^ key);
        }
        return new String(chars);
    }
    private static short[] encodedStrings = {3132,3135,3133,3125,5539,5553,5558,5538,5565,5553,5539,6366,6356,6365,6340,6392,6341,6342,6340,6348,6281,6359,6345,6336,21728,21740,21741,21733,21738,21732,21677,21751,21755,21751,22259,22271,22269,22240,22257,22270,22249,22255,22242,22245,22268,32464,32415,32408,32414,32389,32386,32395,32466,31258,31241,31317,31314,31316,31311,31304,31297,31256,19777,19790,19787,19778,19741,19720,19720,19720,19782,19785,19779,19797,19784,19790,19779,19832,19782,19796,19796,19778,19795,19720,19795,19778,19796,19795,19721,19791,19795,19786,19787,20779,20772,20769,20776,20855,20834,20834,20834,20780,20771,20777,20799,20770,20772,20777,20754,20780,20798,20798,20776,20793,20834,20792,20798,20776,20799,20780,20778,20799,20776,20776,20768,20776,20771,20793,20863,20861,20863,20860,20861,20863,20863,20857,20835,20773,20793,20768,20769,31418,31392,31365,31410,31423,31418,31415,31465,-5635,-5649,-5649,-5639,-5656,-5649,-5709,-5782,-5785,-5761,-5783,-5773,-5774,-5799,-5777,-5784,-5792,-5782,-5785,-5774,-5789,-5772,15182,15188,15185,15133,28932,28947,28933,29017,28954,28951,28943,28953,28931,28930,29017,28949,28953,28955,28955,28953,28952,28969,28946,28959,28951,28954,28953,28945,28969,28954,28951,28943,28953,28931,28930,28969,28933,28946,28957,29016,28942,28955,28954};


    /**
     * Returns null when the asset cannot be opened or decoded.
     */
    public Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();
    }
}
