/*
 * Builds a modal Android consent dialog whose layout is inflated from an XML asset, with child
 * views found by tag and not by id. Text, tags and asset names come from an XOR-encoded short
 * table through decodeString. The caller sets title, message, button labels, image and
 * single-button mode through chained setters, then calls show(). show() runs onCreate once
 * (initView, then refreshView, then initEvent) and runs refreshView again on every show. The
 * positive button reaches the listener only while the agreement checkbox is ticked. Links in the
 * agreement line open the privacy policy or user agreement.
 */
package com.ralnotor.mgndlgnh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.VelvaTraManager;
import com.ralnotor.ui.Callback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Not cancelable by back press or outside touch, so the dialog closes only through code that
 * reacts to the OnClickBottomListener callbacks.
 */
public class CommonDialog2_1 extends Dialog {
    /**
     * Each string is a [start, end) slice of this table plus its own key, so slice bounds in
     * callers must stay in step with the table contents.
     */
    private static short[] encodedStrings = {-30790, -26044, 20425, 17843, 28848, 8629, 25751, 29576, 30386, 17182, 17136, -26095,
            8628, 17715, 8629, -30929, 26750, 29824, 27369, 8628, 8637, 27245, 26202, 7560, 7555, 7553, 7570, 7567,
            7568, 7555, 7609, 7573, 7554, 7565, 4876, 4883, 4879, 4885, 4872, 4885, 4874, 4889, 4899, 4879, 4888, 4887,
            10300, 10273, 10300, 10276, 10285, 10263, 10299, 10284, 10275, 3792, 3800, 3790, 3790, 3804, 3802, 3800,
            3810, 3790, 3801, 3798, 12182, 12178, 12190, 12184, 12186, 12192, 12172, 12187, 12180, 2692, 2696, 2699,
            2706, 2698, 2697, 2744, 2699, 2702, 2697, 2690, 2744, 2708, 2691, 2700, 7011, 7013, 7024, 7015, 7015, 7005,
            7030, 7015, 7034, 7030, 5991, 5985, 6004, 5987, 5987, 5977, 5957, 5998, 5987, 5989, 5997, 5956, 5993, 6014,
            12085, 12089, 12088, 12080, 12095, 12081, 12152, 12066, 12078, 12066, 10413, 10374, 10379, 10381, 10373,
            10417, 10415, 10377, 10396, 10379, 10379, 2281, 2214, 2209, 2215, 2236, 2235, 2226, 2283, 515, 528, 588,
            587, 589, 598, 593, 600, 513, 3525, 5494, 5478, 5495, 5482, 5481, 5481, 5457, 5472, 5501, 5489, 5459, 5484,
            5472, 5490, 5466, 5494, 5473, 5486, 11829, 11816, 11829, 11821, 11812, 11806, 11816, 11820, 11808, 11814,
            11812, 5700, 5703, 5711, 5703, 5751, 5724, 5697, 5724, 5700, 5709, 5638, 5720, 5702, 5711, 11479, 6612,
            17307, 17294, -9649, 7093, 23064, 23047, 23047, 23064, 15438, 8257, 4805, 2244, 15815, 30972, -8602, 12599,
            11721, 13216, 30973, 26953, 11371, 15220, 15950, 3042, 2572, -11539, 26952, -26953, -26972, -26972, -26972,
            -26972, -26926, -26926, -1209, -1195, -1195, -1213, -1198, -1195, -1271, -10138, -10133, -10125, -10139,
            -10113, -10114, -10155, -10141, -10140, -10132, -10138, -10133, -10114, -10129, -10120, 30764, 30779, 30765,
            30833, 30770, 30783, 30759, 30769, 30763, 30762, 30833, 30781, 30769, 30771, 30771, 30769, 30768, 30721,
            30778, 30775, 30783, 30770, 30769, 30777, 30721, 30770, 30783, 30759, 30769, 30763, 30762, 30721, 30765,
            30778, 30773, 30721, 30831, 30832, 30758, 30771, 30770};
	
    private ImageView imageIv;
    private TextView titleTv;
    private TextView messageTv;
    private TextView agreeText;
    /**
     * Label shown beside the checkbox; refreshView also searches it for the two link phrases, so
     * those phrases must occur inside it.
     */
    private String agreeTextContent=decodeString(0, 21, 4543);
    private View columnLineView;
    private Button negtiveBn;
    private Button positiveBn;

    private String title;
    private String message;
    private String positive;
    private String negtive;
    /**
     * -1 is the sentinel for "no image"; refreshView hides imageIv in that case.
     */
    private int imageResId = -1;
    private boolean isSingle = false;
    private Context actContext;
    private int screenWidth;
    private int screenHeight;
    private CheckBox chkagree;

    public OnClickBottomListener onClickBottomListener;
    /**
     * Suffix appended to the toast shown when the positive button is pressed unticked;
     * setDialogGameType replaces it.
     */
    String gametype=decodeString(21, 23, 1109);
    /**
     * The context must be an Activity, because it is cast to one to read the display size; any
     * other Context throws ClassCastException here.
     */
    public CommonDialog2_1(Context context) {
        super(context);
        actContext = context;
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
    }
    View lay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns null if the asset cannot be parsed, and the following setContentView and
        // setLayoutParams then fail.
        lay = getAssetsLayout(decodeString(254, 295, 30814));
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //除去标题
        setContentView(lay);
        FrameLayout.LayoutParams vlp;
        // Landscape uses half the screen width, e.g. 1920x1080 gives 960 px; portrait uses the
        // full width. Height always wraps content.
        if(screenWidth>screenHeight) {
            //横屏显示
             vlp = new FrameLayout.LayoutParams(screenWidth * 1 / 2, FrameLayout.LayoutParams.WRAP_CONTENT);
        }else{
            vlp = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        vlp.gravity = Gravity.CENTER;
        lay.setLayoutParams(vlp);
        // Together with setCancelable(false) below, this blocks every dismissal path except the
        // buttons' listener.
        setCanceledOnTouchOutside(false);
        // Order matters: refreshView and initEvent use the views that initView looks up.
        initView();
        refreshView();
        initEvent();
        this.setCancelable(false);  //投置后退按钮事件
    }
    public View getAssetsLayout(String filename) {
        AssetManager am = actContext.getResources().getAssets();
        XmlResourceParser parser = null;
        try {
            // The layout is parsed as compiled XML from the APK assets, under a decoded folder
            // prefix joined to filename.
            parser = am.openXmlResourceParser(decodeString(232, 239, -1242)+filename);
            //加载一个由xml文件解析的view
            LayoutInflater inflater = (LayoutInflater) actContext.getSystemService(decodeString(239, 254, -10230));
            //通过inflate得到view对象后可以调用view.findViewById()来获取其中的控件
            return inflater.inflate(parser, null);
        } catch (Exception e) {
            // Any failure is only logged, and the method falls through to return null after the
            // finally block closes the parser.
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return null ;
    }

    public View getViewByTag(View viewGroup,Object tag){
        return viewGroup.findViewWithTag(tag);
    }
    /**
     * Resolves a resource id by name and type in the app's own package; getIdentifier returns 0
     * when nothing matches.
     */
    public static int getResId(Context actContext, String var, String type) {
        return actContext.getResources().getIdentifier(var, type, actContext.getPackageName());
    }
    public   void setDialogGameType(String gameType){
        gametype=gameType;
    }
    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            private static short[] encodedStrings = {-9495, 11585, 13248, -5953, 10824, -4531, -9394, -10228, 15036, 13722, -5340};

            @Override
            public void onClick(View view) {
                // With no listener set, neither branch runs, so the press does nothing.
                if (onClickBottomListener != null) {
                    // When initView hid the checkbox it also ticked it, so in that mode this check
                    // always passes.
                    if(chkagree.isChecked()) {
                        onClickBottomListener.onPositiveClick();
                    }
                    else{
                        //要勾选"我已阅读并同意"
                        Toast.makeText(actContext, decodeString(0, 11, -17855)+gametype, Toast.LENGTH_LONG).show();
                    }
                }
            }

            // XOR-decodes the slice [start, end) of this listener's table with the given key
            private static String decodeString(int start, int end, int key) {
                // XOR of the short entry with the int key is cast to char, which keeps the low 16
                // bits; a slice from 0 to 11 yields an 11-char string.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });

        // Unlike the positive button, this one forwards to the listener whatever the checkbox
        // state.
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * Runs on creation and again on each show(), so setter changes made between shows appear on
     * the next show.
     */
    private void refreshView() {
        if(!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }else{
            titleTv.setVisibility(View.GONE);
        }

        // An empty message leaves whatever text the layout already holds.
        if(!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }

        if(!TextUtils.isEmpty(agreeTextContent)) {
            agreeText.setText(agreeTextContent);
        }

        if(!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        }else{
            // Fallback label used when setPositive was never called or got an empty string.
            positiveBn.setText(decodeString(196, 198, 30939));
        }

        if(!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        }else{
        // With no custom negative label, the default depends on the prefix of the manager's
        // channel string: two known prefixes each get their own label, and all others share a
        // third.
        if(VelvaTraManager.getInstance().umChannel.startsWith(decodeString(198, 200, 17347))){
            negtiveBn.setText(decodeString(200, 202, 19023));
        }else if(VelvaTraManager.getInstance().umChannel.startsWith(decodeString(202, 206, 23127))){
            negtiveBn.setText(decodeString(206, 208, 24220));
        }else{
            negtiveBn.setText(decodeString(208, 211, 23752));
            }
        }

        if(imageResId != -1) {
            imageIv.setImageResource(imageResId);
            imageIv.setVisibility(View.VISIBLE);
        }else{
            imageIv.setVisibility(View.GONE);
        }

        // Single mode hides both the negative button and the divider line between the buttons.
        if(isSingle){
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        }else{
            negtiveBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }

        // A fresh builder on each refresh keeps spans from earlier shows from piling up on the
        // label.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(agreeTextContent);
        Callback cb1=new Callback() {
            @Override
            public void doCallBack() {
                 VelvaTraManager.getInstance().showPrivacyPolicy(actContext);
            }
        };
        // Each call adds one clickable, coloured range to the same builder, so the label ends up
        // with both links.
        addTextClick(style,decodeString(211, 217, 18678),cb1);
        Callback cb2=new Callback() {
            @Override
            public void doCallBack() {
                 VelvaTraManager.getInstance().showUserAgreement(actContext);
            }
        };
        addTextClick(style,decodeString(217, 225, 22851),cb2);

    }

    /**
     * The span range is the first match of ctext in the label's current text. That text equals
     * style, since the label was set to agreeTextContent and later to style, so the offsets line
     * up.
     */
    public void addTextClick(SpannableStringBuilder style,String ctext,Callback cb){
        System.out.println(agreeText.getText().toString());
        int i= agreeText.getText().toString().indexOf(ctext);
        // Span end is start plus length, e.g. a match at 7 of a 4-char phrase covers [7, 11).
        int e=ctext.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                cb.doCallBack();
            }
        };
        style.setSpan(clickableSpan, i, i+e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文本的显示文字
        agreeText.setText(style);
        // Color.parseColor takes a "#RRGGBB"-style string; the colour is applied over the same
        // range as the click span.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(decodeString(225, 232, -26988)));
        style.setSpan(foregroundColorSpan, i, i+e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan would draw but not respond to taps.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setText(style);

    }
    @Override
    public void show() {
        super.show();
        // refreshView runs after super.show(), because the first show triggers onCreate, where the
        // view fields are set.
        refreshView();
    }

    private void initView() {
        negtiveBn = (Button) getViewByTag(lay,decodeString(23, 34, 7654));
        positiveBn = (Button) getViewByTag(lay,decodeString(34, 46, 4988));
        titleTv = (TextView) getViewByTag(lay,decodeString(46, 55, 10312));
        messageTv = (TextView) getViewByTag(lay,decodeString(55, 66, 3773));
        imageIv =(ImageView) getViewByTag(lay,decodeString(66, 75, 12287));
        columnLineView = getViewByTag(lay,decodeString(75, 90, 2791));
        agreeText = (TextView) getViewByTag(lay,decodeString(90, 100, 6914));
        chkagree=(CheckBox) getViewByTag(lay,decodeString(100, 114, 5894));
        // Reads a config asset through the manager and pulls one value out of it with three
        // decoded keys; that value decides whether consent is shown.
        String gaf=VelvaTraManager.getInstance().getAssetFile(actContext,decodeString(114, 124, 12118));
        String gs=VelvaTraManager.getInstance().getStr(gaf,decodeString(124, 135, 10478),decodeString(135, 143, 2261),decodeString(143, 152, 575));
        // When the value matches the decoded one-char flag, consent counts as already given: the
        // box is ticked and hidden. Otherwise the user must tick it.
        if(decodeString(152, 153, 3573).equals(gs)){
        chkagree.setChecked(true);
        chkagree.setVisibility(View.GONE);
        }else{
        chkagree.setChecked(false);
            chkagree.setVisibility(View.VISIBLE);
        }
        FrameLayout ch= (FrameLayout) getViewByTag(lay,decodeString(153, 171, 5381));
        FrameLayout.LayoutParams vlp;

        // Sizes the tagged frame: in landscape 1920x1080 it becomes 960x216, in portrait 1080x1920
        // it becomes 864x960.
        if(screenWidth>screenHeight) {
            vlp = new FrameLayout.LayoutParams(screenWidth/2,screenHeight*1/5);
        }else{
            vlp = new FrameLayout.LayoutParams(screenWidth*4/5,screenHeight*1/2);
        }
        vlp.gravity = Gravity.CENTER;
        ch.setLayoutParams(vlp);
        ImageView LogoTitle= (ImageView) getViewByTag(lay,decodeString(171, 182, 11841));
        Bitmap bac=getImageFromAssetsFile(actContext,decodeString(182, 196, 5672));
        // If the asset image fails to load, bac is null and the drawable carries no bitmap.
        LogoTitle.setBackground(new BitmapDrawable(bac));
    }
    /**
     * Returns null when the asset cannot be opened or read, as the IOException is only logged.
     */
    public Bitmap getImageFromAssetsFile(Context context,String fileName){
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
     * Setters return this so calls can be chained; they must run before show() to appear, since
     * refreshView reads the fields then.
     */
    public CommonDialog2_1 setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Callbacks for the two buttons; the dialog never dismisses itself, so the implementer decides
     * when to close it.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();
        void onNegtiveClick();
    }

    public String getMessage() {
        return message;
    }

    public CommonDialog2_1 setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CommonDialog2_1 setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public CommonDialog2_1 setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public CommonDialog2_1 setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public CommonDialog2_1 setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    /**
     * Pass -1 to hide the image again on the next refresh.
     */
    public CommonDialog2_1 setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
