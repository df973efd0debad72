package com.garnetix.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.garnetix.android.activities.R;
import com.garnetix.model.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one bar per record on a bitmap shown by the image view. A bar's height is the record's
 * scaled signal (0 to 100 percent of the picture) and its label is the record's find key.
 */
public class BarView {

    // Used while the image view has not been laid out yet and has no size.
    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 320;

    public List<Record> barDataRecordList = new ArrayList<Record>();
    private ImageView imageView;

    public BarView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void drawBars() {
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : DEFAULT_WIDTH;
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : DEFAULT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint barPaint = new Paint();
        barPaint.setColor(ContextCompat.getColor(imageView.getContext(), R.color.colorRectangle));
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(height / 12f);

        int labelHeight = height / 8;
        int chartHeight = height - labelHeight;
        int count = barDataRecordList.size();
        for (int i = 0; i < count; i++) {
            Record record = barDataRecordList.get(i);
            int level = Math.max(0, Math.min(100, record.getRssiScaled()));
            float left = (float) width * i / count;
            float right = (float) width * (i + 1) / count;
            float gap = (right - left) / 8;
            canvas.drawRect(left + gap, chartHeight - chartHeight * level / 100f, right - gap, chartHeight, barPaint);
            canvas.drawText(String.valueOf(record.getFindKey()), left + gap, height - labelHeight / 4f, textPaint);
        }
        imageView.setImageBitmap(bitmap);
    }

    public void clearBarView() {
        barDataRecordList.clear();
        imageView.setImageDrawable(null);
    }
}
