/*
 * Builds a modal consent dialog whose layout is inflated from a compiled XML asset. The dialog
 * sizes itself from the hosting activity's screen and finds its widgets by tag. It labels buttons
 * from setter values or channel-dependent defaults, and turns two phrases of the agreement text
 * into colored links. Setters only store values, which are applied when show() runs refreshView().
 * The positive button reaches the listener only while the agreement checkbox is checked. Every
 * literal string comes from decode(), which XORs a slice of charKeys with a key.
 */
package com.ralnotor.mgndlgnh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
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

/**
 * Setters return this so calls can be chained before show(). A value set after the dialog is
 * showing appears only on the next show().
 */
public class CommonDialog2 extends Dialog {
    public CommonDialog2.OnClickBottomListener onClickBottomListener;
    private String title;
    private String message;
    private String positive;
    private String negtive;

    /**
     * Root view returned by getAssetsLayout(); initView() searches it by tag, so it must be
     * inflated first.
     */
    View lay;

    private Button negtiveBn;
    private Button positiveBn;
    private TextView titleTv;
    private TextView messageTv;
    private View columnLineView;
    /**
     * Assigned in the field initializer, before the constructor body runs, which is safe because
     * charKeys is static.
     */
    private String agreeTextContent = decode(0, 21, 7724);
    private TextView agreeText;
    private CheckBox chkagree;
    /**
     * -1 means no image, and refreshView() then hides imageIv.
     */
    private int imageResId = -1;
    private ImageView imageIv;
    /**
     * 是否是单个按钮,默认否
     */
    private boolean isSingle = false;

    private Context actContext;
    private int screenWidth;
    private int screenHeight;
    /**
     * Table for decode(). Each call reads the half-open slice [start, end), so slices must stay
     * within its length.
     */
    private static short[] charKeys = new short[]{-30679, -27177, 16474, 18976, 32547, 11814, 27396, 31771, 31009, 19597, 19811, -27262, 11815, 19104, 11814, -30532, 26605, 31507, 25978, 11815, 11822, 19679, 16616, 5273, 5266, 5264, 5251, 5278, 5249, 5266, 5288, 5252, 5267, 5276, 6730, 6741, 6729, 6739, 6734, 6739, 6732, 6751, 6757, 6729, 6750, 6737, 3411, 3406, 3411, 3403, 3394, 3448, 3412, 3395, 3404, 11761, 11769, 11759, 11759, 11773, 11771, 11769, 11715, 11759, 11768, 11767, 3616, 3620, 3624, 3630, 3628, 3606, 3642, 3629, 3618, 7541, 7545, 7546, 7523, 7547, 7544, 7497, 7546, 7551, 7544, 7539, 7497, 7525, 7538, 7549, 11102, 11096, 11085, 11098, 11098, 11104, 11083, 11098, 11079, 11083, 5856, 5862, 5875, 5860, 5860, 5854, 5826, 5865, 5860, 5858, 5866, 5827, 5870, 5881, 2325, 2329, 2328, 2320, 2335, 2321, 2392, 2306, 2318, 2306, 5445, 5486, 5475, 5477, 5485, 5465, 5447, 5473, 5492, 5475, 5475, 12173, 12226, 12229, 12227, 12248, 12255, 12246, 12175, 512, 531, 591, 584, 590, 597, 594, 603, 514, 345, 6207, 6191, 6206, 6179, 6176, 6176, 6168, 6185, 6196, 6200, 6170, 6181, 6185, 6203, 6163, 6207, 6184, 6183, 282, 13337, 2912, 11249, 11259, 21899, 21918, -4624, 11274, 23935, 23904, 23904, 23935, 6152, 1031, 14324, 11765, 6390, 26548, -16082, 11903, 12929, 11496, 26549, 30812, 15742, 10849, 12123, 6903, 6937, -15368, 30813, -31787, -31802, -31802, -31802, -31802, -31824, -31824, -818, -804, -804, -822, -805, -804, -896, -2584, -2587, -2563, -2581, -2575, -2576, -2597, -2579, -2582, -2590, -2584, -2587, -2576, -2591, -2570, 22326, 22305, 22327, 22379, 22312, 22309, 22333, 22315, 22321, 22320, 22379, 22311, 22315, 22313, 22313, 22315, 22314, 22299, 22304, 22317, 22309, 22312, 22315, 22307, 22299, 22312, 22309, 22333, 22315, 22321, 22320, 22299, 22327, 22304, 22319, 22389, 22378, 22332, 22313, 22312};


    /**
     * The context must be an Activity, or the casts below throw ClassCastException. Screen size is
     * captured once here, and onCreate() and initView() size views from it.
     */
    public CommonDialog2(Context context) {
        super(context);
        actContext = context;

        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On failure this yields null, and setContentView() below would then have no view to show.
        lay = getAssetsLayout(decode(232,272, 22340));


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(lay);
        // The root was inflated with a null parent, so its XML layout params are dropped and are
        // replaced here.
        FrameLayout.LayoutParams vlp;

        //横屏时宽度按屏幕高度计算
        if (screenWidth > screenHeight) {
            // In landscape the width follows the shorter side. For example, 1920x1080 gives
            // 1080*5/4 = 1350 pixels wide.
            vlp = new FrameLayout.LayoutParams(screenHeight * 5 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            vlp = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        vlp.gravity = Gravity.CENTER;
        lay.setLayoutParams(vlp);
        setCanceledOnTouchOutside(false);
        // Order matters: initView() binds the fields, refreshView() fills them, and initEvent()
        // attaches listeners to the bound buttons.
        initView();
        refreshView();
        initEvent();
        setCancelable(false);

    }

    /**
     * Opens the named XML from a fixed asset path prefix and inflates it with no parent. Any
     * exception is printed and yields null. The finally block closes the parser on both paths.
     */
    public View getAssetsLayout(String filename) {
        AssetManager am = actContext.getResources().getAssets();
        XmlResourceParser xml = null;
        try {
            xml = am.openXmlResourceParser(decode(210, 217, -849) + filename);
            LayoutInflater inflate = (LayoutInflater) actContext
                    .getSystemService(decode(217, 232, -2684));
            return inflate.inflate(xml, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
        return null;
    }


    //根据Tag得到View
    public View getViewByTag(View viewGroup, Object tag) {
        return viewGroup.findViewWithTag(tag);
    }

    /**
     * Looks the name up in the app's own package. Resources.getIdentifier returns 0 when no
     * resource matches.
     */
    public static int getResId(Context actContext, String name, String domain) {

        return actContext.getResources().getIdentifier(name, domain, actContext.getPackageName());
    }
    /**
     * Appended after the toast text shown when the agreement is unchecked.
     */
    String gametype = decode(21, 23, 8935);

    public void setDialogGameType(String gameType) {
        gametype = gameType;
    }

    /**
     * The positive click needs both a listener and a checked box. If the box is unchecked, a long
     * toast is shown instead. The negative click needs only the listener.
     */
    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            private final short[] toastKeys = {-8300, 10300, 14013, -4670, 12085, -5328, -8653, -8847, 16321, 12519, -4519};

            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    if (chkagree.isChecked()) {
                        onClickBottomListener.onPositiveClick();
                    }else{
                        Toast.makeText(actContext, decodeToast(0,11, -16580)+gametype, Toast.LENGTH_LONG).show();
                    }

                }
            }

            // Same XOR scheme as decode(), but applied to this listener's own toastKeys table.
            private String decodeToast(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (toastKeys[start + i] ^ key);
                }
                return new String(chars);
            }
        });

        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }


    /**
     * Runs twice on the first show: once from onCreate(), which Dialog.show() triggers, and again
     * from show(). Each run starts a fresh span builder, so links are not stacked.
     */
    private void refreshView() {
        //如果用户自定了title和message
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // An empty message leaves whatever text the layout XML already holds.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }

        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText(decode(171,176, 21782));
        }
        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        } else {
            // With no custom negative label, the default depends on the prefix of the manager's
            // channel string. The first matching prefix wins, and the last branch covers all other
            // channels.
            if (VelvaTraManager.getInstance().umChannel.startsWith(decode(176,178,21971))) {
                negtiveBn.setText(decode(178,180,32240));
            } else if (VelvaTraManager.getInstance().umChannel.startsWith(decode(180,184,23856))) {
                negtiveBn.setText(decode(184,186, 31450));
            } else {
                negtiveBn.setText(decode(186,189,31225));
            }

        }
        // Must come before addTextClick(), because that method locates phrases in agreeText's
        // current text. Since style holds the same string, the offsets match.
        agreeText.setText(agreeTextContent);

        if (imageResId != -1) {
            imageIv.setImageResource(imageResId);
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setVisibility(View.GONE);
        }
        //只有一个button的时候隐藏分割线跟取消按钮
        if (isSingle) {
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }

        System.out.println(agreeTextContent);

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(agreeTextContent);//设置内容但是不能点击
        // 设置部分文字点击事件

        //定义一个回调接口
        Callback cb=new Callback() {
            @Override
            public void doCallBack() {
                //回调触发执行到的方法
                VelvaTraManager.getInstance().showPrivacyPolicy(actContext);
            }
        };
        addTextClick(style, decode(189,195, 22462), cb);

        //定义一个回调接口
        Callback cb2=new Callback() {
            @Override
            public void doCallBack() {
                //回调触发执行到的方法
                VelvaTraManager.getInstance().showUserAgreement(actContext);
            }
        };
        addTextClick(style, decode(195, 203, 18518), cb2);


    }


    /**
     * Uses the first occurrence of ctext. For example, with text "ab XY cd" and ctext "XY", pos1 =
     * 3 and pos2 = 5. Both spans cover that range. Spans from earlier calls stay on the shared
     * style builder.
     */
    public void addTextClick(SpannableStringBuilder style,String ctext, Callback cb2) {

        //找到想要改变样式的起始位置
        System.out.println(agreeText.getText().toString());
        int pos1 = agreeText.getText().toString().indexOf(ctext);
        int pos2 = pos1 + ctext.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                cb2.doCallBack();
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is typed at its edges.
        style.setSpan(clickableSpan, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(style);

        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(decode(203,210,-31754)));
        style.setSpan(foregroundColorSpan, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not route touches to the ClickableSpan.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setText(style);
    }

    @Override
    public void show() {
        super.show();
        refreshView();
    }

    /**
     * 赋值控件
     */
    private void initView() {
        // Every widget is found by its view tag, not by resource id, because the layout comes from
        // an asset rather than compiled resources.
        negtiveBn = (Button) getViewByTag(lay, decode(23, 34, 5367));
        positiveBn = (Button) getViewByTag(lay, decode(34, 46, 6714));
        titleTv = (TextView) getViewByTag(lay, decode(46, 55, 3367));
        messageTv = (TextView) getViewByTag(lay, decode(55, 66, 11676));
        imageIv = (ImageView) getViewByTag(lay, decode(66,75, 3657));
        columnLineView = getViewByTag(lay, decode(75, 90, 7446));
        agreeText = (TextView) getViewByTag(lay, decode(90, 100, 11071));
        chkagree = (CheckBox) getViewByTag(lay, decode(100, 114, 5761));

        // Reads a value from an asset file. If it equals the one-character string below, the
        // agreement counts as already given: the box is checked and hidden, so the positive button
        // passes straight through.
        String gaf =  VelvaTraManager.getInstance().getAssetFile(actContext, decode(114, 124, 2422));
        String gs =  VelvaTraManager.getInstance().getStr(gaf, decode(124, 135, 5382), decode(135, 143, 12209),
                decode(143, 152, 572));
        if (decode(152, 153, 361).equals(gs)){
            chkagree.setChecked(true);
            chkagree.setVisibility(View.GONE);
        }else{
            chkagree.setChecked(false);
            chkagree.setVisibility(View.VISIBLE);
        }

        FrameLayout scrollTextView = (FrameLayout) getViewByTag(lay, decode(153, 171, 6220));

        FrameLayout.LayoutParams vlp;
        // For example, landscape 1920x1080 gives a 960x216 text area, and portrait 1080x1920 gives
        // 864x960.
        if (screenWidth > screenHeight) {
            vlp = new FrameLayout.LayoutParams(screenWidth / 2, screenHeight * 1 / 5);
        } else {
            vlp = new FrameLayout.LayoutParams(screenWidth * 4 / 5, screenHeight * 1 / 2);
        }
        vlp.gravity = Gravity.CENTER;
        scrollTextView.setLayoutParams(vlp);
    }

    public CommonDialog2 setOnClickBottomListener(CommonDialog2.OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    public String getMessage() {
        return message;
    }

    public CommonDialog2 setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public CommonDialog2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public CommonDialog2 setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public CommonDialog2 setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public CommonDialog2 setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public CommonDialog2 setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    /**
     * Callbacks for the two bottom buttons. onPositiveClick fires only when the agreement box is
     * checked.
     */
    public interface OnClickBottomListener {
        /**
         * 积极的事件的响应
         */
        void onPositiveClick();

        /**
         * 点击消极的事件的响应
         */
        void onNegtiveClick();
    }

    /**
     * Builds a string of length end - start, where each char is charKeys[start + i] XOR key. For
     * example, decode(152, 153, 361) gives one character.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (charKeys[start + i] ^ key);
        }
        return new String(chars);
    }
}
