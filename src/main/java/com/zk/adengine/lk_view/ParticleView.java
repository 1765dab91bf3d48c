/*
 * Shows a burst of bitmap particles over a container while the user drags across it.
 * loadAttributes reads an XML element into expressions for particle size, count, speed, delay,
 * spread and a gate; when the gate is 1, nested rect children limit where particles may start. A
 * touch listener on the container measures each move against the press point, and the first move
 * past 40 pixels attaches this view if no ParticleView is already a child; later such moves spawn
 * particles. Spawning into an empty list starts a worker thread that updates the shared list under
 * its lock every 50 ms, requests redraws, and detaches the view once the list is empty, while
 * onDraw paints under the same lock.
 */
package com.zk.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_interfaces.BitmapSource;
import com.zk.adengine.lk_sdk.AdContext;
import com.zk.adengine.lk_sdk.interfaces.TouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ParticleView extends View implements Expression.ExpressionListener, TouchCallback {
    private ParticleEngine engine;
    /**
     * Read again on every spawn and truncated to an int, so a value of 6.7 yields 6 particles per
     * move.
     */
    private Expression countExpr;

    /**
     * A value of exactly 1 both makes loadAttributes parse rect children and limits emission to
     * emitRects.
     */
    public Expression gateExpr;
    public Expression delayExpr;
    private Expression widthExpr;
    private Expression heightExpr;
    public Expression speedExpr;

    /**
     * Copied from the static AdContext.layerIndex when the view is built, not tracked afterwards.
     */
    public int layerIndex;

    protected AdContext context;
    private BitmapSource bitmapSource;
    /**
     * The synchronized wrapper is its own lock, so the synchronized(particles) blocks here and in
     * the worker exclude the same monitor the list methods use.
     */
    private List<Particle> particles;
    public Expression spreadExpr;
    /**
     * Stored in pixels already multiplied by context.scale, so they compare directly with touch
     * coordinates.
     */
    private List<Rect> emitRects;
    /**
     * Set before the worker starts and cleared by the worker when the list empties; the worker
     * loop exits once it is false.
     */
    private boolean running = false;
    private Thread worker;

    //绑定到父窗口的标记
    private boolean attached = false;

    //记录上次Touch的坐标
    private float lastX, lastY;

    /**
     * Takes the Android context from the AdContext and registers the touch listener, so the
     * container starts feeding moves to this view before it is attached.
     */
    public ParticleView(AdContext context) {
        super(context.androidContext);
        this.context = context;
        this.layerIndex = AdContext.layerIndex;
        init();
    }

    private void init() {
        //粒子列表
        particles = Collections.synchronizedList(new ArrayList<Particle>());
        //允许产生粒子的区域
        emitRects = new ArrayList<>();
        engine = new ParticleEngine();
        context.container.addTouchListener(
                new ParticleView.TouchHandler());

        // Renders this view without hardware acceleration.
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public boolean loadAttributes(XmlPullParser parser, String endTag) {
        // Attribute names come from decode; the values stay null when an attribute is absent.
        String widthValue = parser.getAttributeValue(null, decode(18, 19, 3987));
        String heightValue = parser.getAttributeValue(null, decode(19, 20, 6721));
        String countValue = parser.getAttributeValue(null, decode(20, 25, 126));
        String delayValue = parser.getAttributeValue(null, decode(25, 36, 836));
        String speedValue = parser.getAttributeValue(null, decode(36, 45, 4206));
        String spreadValue = parser.getAttributeValue(null, decode(45, 56, 9402));
        String gateValue = parser.getAttributeValue(null, decode(56, 64, 5935));
        String bitmapUri = parser.getAttributeValue(null, decode(64, 67, 9776));

        widthExpr = new Expression(context, decode(67, 68, 3669), widthValue, 60.0f, this, true);
        heightExpr = new Expression(context, decode(68, 69, 3458), heightValue, 60.0f, this, true);
        countExpr = new Expression(context, decode(69, 74, 3064), countValue, 6.0f, this, false);
        speedExpr = new Expression(context, decode(74, 83, 1589), speedValue, 2.5f, this, true);
        delayExpr = new Expression(context, decode(83, 94, 5249), delayValue, 16.0f, this, true);
        spreadExpr = new Expression(context, decode(94, 105, 254), spreadValue, 3.0f, this, true);
        gateExpr = new Expression(context, decode(105, 113, 9636), gateValue, 0.0f, this, false);
        if (!TextUtils.isEmpty(bitmapUri)) {
            String localPath = bitmapUri;
            // The isEmpty check above keeps charAt(0) from failing on an empty value; a leading
            // '@' is stripped before lookup, so "@name" resolves "name".
            if (localPath.charAt(0) == '@') {
                localPath = context.resolver.resolve(localPath.substring(1));
            }
            bitmapSource = context.loadBitmap(localPath, this, 3);
        }

        // Child rects are read only for gate 1; otherwise the parser is left where the caller had
        // it.
        if (gateExpr.getValue() == 1) {
            readUntil(parser, endTag);
        }

        return true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Ignores value changes; spawnParticles calls getValue directly, so new values show up on the
     * next spawn.
     */
    @Override
    public void onValue(String name, float value) {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Builds a string from the table entries p up to l (exclusive), XORing each with k and
     * narrowing to char, so decode(17, 18, k) gives one character. l must not be below p and must
     * not exceed the table length.
     */
    private static String decode(int p, int l, int k) {
        char[] cs = new char[l - p];
        for (int i = 0; i < l - p; i++) {
            cs[i] = (char) (strings[p + i] ^ k);
        }
        return new String(cs);
    }

    /**
     * Returns true after the first rect block parses to its own end tag or when the end tag named
     * end is met, and false at end of document or on an error. loadAttributes ignores the result.
     */
    private boolean readUntil(XmlPullParser parser, String end) {
        boolean finished = false;

        String rectsValue = decode(0, 8, 5779);

        try {
            while (true) {
                int tag = parser.next();
                if (tag == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (tag == XmlPullParser.START_TAG) {
                    //解析子元素
                    if (parser.getName().equals(rectsValue)) {
                        // Stops right after the first complete rect block, so the outer end tag is
                        // left unread.
                        if (parseRects(parser, rectsValue)) {
                            finished = true;
                            break;
                        }
                    }
                } else if (tag == XmlPullParser.END_TAG) {
                    if (parser.getName().equals(end)) {
                        finished = true;
                        break;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finished;
    }

    /**
     * Each matching child whose attribute splits into exactly four parts becomes left, top, right,
     * bottom scaled and truncated; with scale 1.5, parts 10, 20, 110, 70 give 15, 30, 165, 105.
     * Parts of any other count are skipped, and an unparsable number ends the scan with false,
     * keeping rects already added.
     */
    private boolean parseRects(XmlPullParser parser, String end) {
        boolean finished = false;

        try {
            while (true) {
                int tag = parser.next();
                if (tag == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (tag == XmlPullParser.START_TAG) {
                    //解析子元素
                    if (parser.getName().equals(decode(8, 13, 291))) {
                        String rectValue = parser.getAttributeValue(null, decode(13, 17, 2275));
                        //解析坐标信息
                        if (!TextUtils.isEmpty(rectValue)) {
                            // split treats the separator as a regular expression.
                            String[] coordinates = rectValue.split(decode(17, 18, 2066));
                            if (coordinates.length == 4) {
                                Rect rect = new Rect();
                                rect.left = (int) (Float.parseFloat(coordinates[0]) * context.scale);
                                rect.top = (int) (Float.parseFloat(coordinates[1]) * context.scale);
                                rect.right = (int) (Float.parseFloat(coordinates[2]) * context.scale);
                                rect.bottom = (int) (Float.parseFloat(coordinates[3]) * context.scale);

                                emitRects.add(rect);
                            }
                        }
                    }
                } else if (tag == XmlPullParser.END_TAG) {
                    if (parser.getName().equals(end)) {
                        finished = true;
                        break;
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return finished;
    }

    @Override
    public boolean onHit(float x, float y) {
        return true;
    }

    @Override
    public void onPress(float x, float y) {

    }

    @Override
    public void onMove(float x, float y) {

    }

    @Override
    public void onRelease(float x, float y) {

    }

    @Override
    public void onCancel(float x, float y) {

    }

    /**
     * 触摸处理,产生粒子
     */
    private class TouchHandler implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // lastX and lastY change only on ACTION_DOWN, so each move is measured from the press
            // point rather than from the previous move.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    onMoved(event);
                    break;
                }

                default:
                    break;
            }
            // Returns true for every action type.
            return true;
        }

        private void onMoved(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            float dx = x - lastX;
            float dy = y - lastY;
            // The threshold is 40 pixels on either axis. The first qualifying move only attaches,
            // so emission starts from the next one; while another ParticleView is a child, this
            // view stays unattached and emits nothing.
            if (Math.abs(dx) > 40 || Math.abs(dy) > 40) {
                if (!attached) {
                    //如果还没有绑定该View
                    boolean hasParticleView = false;
                    int count = context.container.getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (context.container.getChildAt(i) instanceof
                                ParticleView) {
                            hasParticleView = true;
                        }
                    }
                    if (!hasParticleView) {
                        context.container.attachView(
                                ParticleView.this);
                        attached = true;
                    }
                } else {
                    //gate为1时只在指定区域内产生粒子
                    if (gateExpr == null || gateExpr.getValue() != 1
                            || isInsideRect(x, y)) {
                        emit(x, y);
                    }
                }
            }
        }
    }

    /**
     * Edges count as inside, so with the example rect above the point (165, 105) matches. An empty
     * list returns false, so gate 1 with no rects blocks all emission.
     */
    private boolean isInsideRect(float x, float y) {
        if (emitRects.size() > 0) {
            for (Rect rect : emitRects) {
                if (x >= rect.left && x <= rect.right) {
                    if (y >= rect.top && y <= rect.bottom) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void emit(float x, float y) {
        // An empty list means no worker is looping, so a new one is started; otherwise the running
        // worker picks up the added particles.
        if (particles.size() == 0) {
            spawnParticles(x, y);
            running = true;
            worker = new UpdateThread();
            worker.start();
        } else {
            spawnParticles(x, y);
        }
    }

    private void spawnParticles(float x, float y) {
        synchronized (particles) {
            // countExpr is evaluated again on each loop test, and a count of zero or less adds
            // nothing.
            for (int i = 0; i < (int) countExpr.getValue(); i++) {
                Particle particle = new Particle();
                particle.x = x;
                particle.y = y;
                particle.width = widthExpr.getValue();
                particle.height = heightExpr.getValue();
                // The particle's box starts at the touch point: x 100, y 200 with size 60 by 60
                // gives the rect (100, 200, 160, 260).
                particle.dst = new Rect((int) x, (int) y,
                        (int) (x + particle.width),
                        (int) (y + particle.height));
                particle.paint = engine.createPaint();

                this.particles.add(particle);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Emptying the list makes the worker's next pass see size 0 and leave its loop; the thread
        // is not interrupted, only its reference is dropped.
        particles.clear();
        this.worker = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (particles) {
            // Nothing is drawn until the bitmap is loaded, or after it is recycled; a null source
            // rect scales the whole bitmap into each dst.
            Bitmap bitmap = bitmapSource != null ? bitmapSource.getBitmap() : null;
            if (bitmap != null && !bitmap.isRecycled()) {
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = particles.get(i);
                    canvas.drawBitmap(bitmap, null, particle.dst, particle.paint);
                }
            }
        }
    }

    /**
     * 更新运动粒子
     */
    private class UpdateThread extends Thread {

        @Override
        public void run() {
            super.run();
            boolean done = false;
            while (running && !done) {
                synchronized (particles) {
                    //更新粒子状态
                    engine.update(particles, ParticleView.this);
                    if (particles.size() == 0) {
                        running = false;
                        done = true;
                        if (attached) {
                            //完成运动后,解绑
                            context.container.detachView(
                                    ParticleView.this);
                            attached = false;
                        }
                    }
                }
                //强制刷新
                ParticleView.this.postInvalidate();
                try {
                    // Gives about 20 updates per second; an interrupt is swallowed and the loop
                    // continues.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    //ignore it.
                }
            }
        }
    }

    /**
     * Read only through decode; callers use consecutive ranges from 0 up to 113, with no two
     * ranges overlapping.
     */
    private static short[] strings = new short[] { 5827, 5874, 5863, 5883, 5847, 5874, 5863, 5874 ,369, 322, 333, 324, 326, 2193, 2182, 2176, 2199, 2110 ,4068, 6697 ,29, 17, 11, 16, 10, 809 ,811, 818, 801, 795, 822, 805, 800, 813, 817, 823, 4125, 4126, 4107, 4107, 4101, 4145 ,4125, 4107, 4109 , 9416 ,9439 ,9438 ,9423 ,9433, 9439, 9445, 9417, 9427, 9408, 9439, 5980, 5962, 5979, 6000, 5983, 5966 ,5979, 5959 ,9795, 9794, 9811 ,3618 ,3562, 2971, 2967, 2957, 2966 ,2956, 1606, 1605, 1616, 1616, 1630, 1642 ,1606, 1616 ,1622, 5356, 5358, 5367, 5348 ,5342, 5363,5344 ,5349 ,5352 ,5364, 5362, 140, 155, 154, 139, 157 ,155 ,161, 141 ,151, 132,155,9687 ,9665, 9680 ,9723, 9684 ,9669, 9680, 9676 } ;
}
