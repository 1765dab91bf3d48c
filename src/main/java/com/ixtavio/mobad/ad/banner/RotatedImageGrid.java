/*
 * Draws one bitmap as seven rounded tiles on a grid, rotated 45 degrees counterclockwise about the
 * view's centre, over a white background. The constructor converts the GridSpec dp sizes into
 * pixel geometry: the corners of the centre tile and the step between neighbouring tiles.
 * setBitmap rounds the source once, scales it into a tile-sized square and invalidates the view.
 * onDraw then paints every tile from that cached bitmap, each over a translucent rounded underlay.
 */
package com.ixtavio.mobad.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;

public class RotatedImageGrid extends View {


    private static short[] strings = { 7466, 7468, 7461, 7461, 7529, 7456, 7466, 7462, 7463, 9367, 9366, 9357, 9433, 9354, 9372, 9357, 9433, 9371, 9360, 9357, 9364, 9368, 9353, 6534, 6557, 6532, 6532, 6600, 6538, 6529, 6556, 6533, 6537, 6552 };

    // 按区间异或解码字符串表
    private static String decode(int s, int e, int k) {
        char[] cs = new char[e - s];
        for (int i = 0; i < e - s; ++i) {
            cs[i] = (char) (strings[s + i] ^ k);
        }
        return new String(cs);
    }

    // 单个项目大小
    public final int tileSize;
    // 旋转中心
    private int pivotX;
    private int pivotY;
    // 中心项目左上角
    private int originX;
    private int originY;
    // 中心项目右下角
    private int endX;
    private int endY;
    // 单个项目大小px
    public int tilePx;
    // 项目之间的偏移
    private int offset;
    /**
     * Already rounded and sized to a tilePx square by setBitmap. It is null until a non-null
     * bitmap is set.
     */
    private Bitmap bitmap;
    // 绘画项目
    private Paint paint;
    /**
     * Rounding radius in px, 0 until setBitmap runs. It is used both to clip the bitmap and to
     * draw the underlays.
     */
    private int cornerRadius;

    public RotatedImageGrid(Context context, GridSpec spec) {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        this.tileSize = spec.tileSize;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Black with alpha 0x1d, a faint shade drawn behind each tile.
        paint.setColor(0x1d000000);

        // Halving the dp size uses integer division before conversion, so a width of 258 gives
        // 129dp.
        this.pivotX = DisplayUtils.dpToPx(getContext(), spec.width / 2);
        this.pivotY = DisplayUtils.dpToPx(getContext(), spec.height / 2);

        this.tilePx = DisplayUtils.dpToPx(getContext(), tileSize);
        // Example for createDefault at density 1: (258 - 121) / 2 = 68 and (169 - 121) / 2 = 24.
        // The centre tile then spans 68 to 189 across and 24 to 145 down, and offset is 121 + 10 =
        // 131.
        this.originX = (DisplayUtils.dpToPx(getContext(), spec.width) - tilePx) / 2;
        this.originY = (DisplayUtils.dpToPx(getContext(), spec.height) - tilePx) / 2;
        this.endX = originX + tilePx;
        this.endY = originY + tilePx;
        this.offset = tilePx + DisplayUtils.dpToPx(getContext(), 10);
    }

    /*
     * 将图形转换成圆角
     * @param bmp传入bitmap
     * @param radius圆角半径(px)
     * @return bitmap
     */
    public static Bitmap roundBitmap(Bitmap bmp, int radius, int width, int height) {

        // The output is always width x height, so both must be positive. The whole source is
        // scaled into rect.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to transparent so the corners outside the rounded rect stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // SRC_IN keeps source pixels only where the rounded rect was drawn, which clips the image
        // to rounded corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), rect, paint);

        return output;
    }

    /**
     * Default grid: 121dp tiles centred in a 258 by 169 dp area.
     */
    public static RotatedImageGrid createDefault(Context context) {
        return new RotatedImageGrid(context, new GridSpec(121, 258, 169));
    }

    private void drawTiles(Canvas canvas) {
        // Without a bitmap, nothing but the white background is drawn.
        if (bitmap == null) {
            Logger.warn(decode(0, 9, 7497), decode(9, 23, 9465));
            return;
        }
        // 按照中心旋转
        int count = canvas.save();
        // The rotation applies to every tile below and is undone by restoreToCount at the end.
        canvas.rotate(-45f, pivotX, pivotY);
        // The source covers the whole cached bitmap. Because it is already a tilePx square, each
        // tile draws it at its own size.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // 左上半透明矩形
        RectF white = new RectF(originX - offset, originY - offset, endX - offset, endY - offset);
        // In offset units (dx, dy), the tiles sit at (-1,-1), (0,-1), (-1,0), (0,0), (1,0), (0,1)
        // and (1,1). The cells (1,-1) and (-1,1) of the 3x3 block stay empty.
        canvas.drawRoundRect(white, cornerRadius, cornerRadius, paint);
        drawTile(canvas, bitmap, src, white);

        white = new RectF(originX, originY - offset, endX, endY - offset);
        canvas.drawRoundRect(white, cornerRadius, cornerRadius, paint);
        drawTile(canvas, bitmap, src, white);

        white = new RectF(originX - offset, originY, endX - offset, endY);
        canvas.drawRoundRect(white, cornerRadius, cornerRadius, paint);
        drawTile(canvas, bitmap, src, white);

        white = new RectF(originX, originY, endX, endY);
        canvas.drawRoundRect(white, cornerRadius, cornerRadius, paint);
        drawTile(canvas, bitmap, src, white);

        white = new RectF(originX + offset, originY, endX + offset, endY);
        canvas.drawRoundRect(white, cornerRadius, cornerRadius, paint);
        drawTile(canvas, bitmap, src, white);

        white = new RectF(originX, originY + offset, endX, endY + offset);
        canvas.drawRoundRect(white, cornerRadius, cornerRadius, paint);
        drawTile(canvas, bitmap, src, white);

        white = new RectF(originX + offset, originY + offset, endX + offset, endY + offset);
        canvas.drawRoundRect(white, cornerRadius, cornerRadius, paint);
        drawTile(canvas, bitmap, src, white);

        canvas.restoreToCount(count);
    }

    private void drawTile(Canvas canvas, Bitmap bmp, Rect src, RectF opacity) {
        if (bmp != null) {
            // A null Paint draws the bitmap with default settings.
            canvas.drawBitmap(bmp, src, opacity, null);
        }
    }

    /**
     * Larger grid: 128dp tiles centred in a 272 by 179 dp area.
     */
    public static RotatedImageGrid createLarge(Context context) {
        return new RotatedImageGrid(context, new GridSpec(128, 272, 179));
    }

    /**
     * Sizes in dp: the tile side, and the width and height of the area the grid is centred in.
     */
    public static class GridSpec {

        public final int tileSize;
        public final int width;
        public final int height;

        public GridSpec(int tile, int width, int height) {
            super();
            this.tileSize = tile;
            this.width = width;
            this.height = height;
        }

    }

    public void setBitmap(Bitmap bmp, int radius) {
        if (bmp == null) {
            Logger.debug("", decode(23, 34, 6632));
        }
        // The radius arrives in dp and is stored in px.
        this.cornerRadius = DisplayUtils.dpToPx(getContext(), radius);
        // Rounding happens once here, so onDraw does not repeat the work. A null bitmap clears any
        // previous one.
        this.bitmap = bmp == null ? null : roundBitmap(bmp, cornerRadius, tilePx, tilePx);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTiles(canvas);
        super.onDraw(canvas);
    }

}
