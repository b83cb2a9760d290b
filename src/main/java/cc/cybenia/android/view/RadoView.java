/*
 * Draws a radar chart from a label-to-count map: four nested polygon rings, a spoke per axis, each
 * label at its spoke's outer end, and a translucent filled polygon whose vertices sit at each
 * count's share of the largest count. Each setter calls invalidate, and onDraw reads every setting
 * anew.
 */
package cc.cybenia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Radar chart: one axis per entry of the map (label to count), each value drawn relative to the
 * largest count.
 */
public class RadoView extends View {

	private Map<String, Integer> map = new LinkedHashMap<String, Integer>();
	private int textColor = Color.BLACK;
	private int lineColor = Color.GRAY;
	private int netColor = Color.LTGRAY;
	private int valueColor = Color.BLUE;
	private int maxRadius = 180;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadoView(Context context) {
		super(context);
	}

	public RadoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Colours of the labels, the axes, the net and the value area. */
	public void setColors(int textColor, int lineColor, int netColor, int valueColor) {
		this.textColor = textColor;
		this.lineColor = lineColor;
		this.netColor = netColor;
		this.valueColor = valueColor;
		invalidate();
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		invalidate();
	}

	public void setMaxRadius(int radius) {
		maxRadius = radius;
		invalidate();
	}

	public void setMap(Map<String, Integer> map) {
		this.map = map == null ? new LinkedHashMap<String, Integer>() : map;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = map.size();
		// At least three axes are laid out, so an empty or small map still gets a triangle net;
		// labels and value points come only for axes that have an entry.
		n = Math.max(n, 3);
		List<String> labels = new ArrayList<String>(map.keySet());
		int max = 0;
		for (Integer v : map.values()) {
			max = Math.max(max, v == null ? 0 : v);
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// For example, a 300x500 view with the default cap of 180 gives min(180, 150) = 150.
		float r = Math.min(maxRadius, Math.min(cx, cy));
		double step = 2 * Math.PI / n;
		paint.setStyle(Paint.Style.STROKE);
		for (int ring = 1; ring <= 4; ring++) {
			paint.setColor(netColor);
			Path p = new Path();
			for (int i = 0; i < n; i++) {
				// Ring k sits at k quarters of r; axis i points i*step clockwise from straight up,
				// as x adds sine and y subtracts cosine.
				float x = (float) (cx + r * ring / 4 * Math.sin(i * step));
				float y = (float) (cy - r * ring / 4 * Math.cos(i * step));
				if (i == 0) {
					p.moveTo(x, y);
				} else {
					p.lineTo(x, y);
				}
			}
			p.close();
			canvas.drawPath(p, paint);
		}
		Path value = new Path();
		for (int i = 0; i < n; i++) {
			float x = (float) (cx + r * Math.sin(i * step));
			float y = (float) (cy - r * Math.cos(i * step));
			paint.setColor(lineColor);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(cx, cy, x, y, paint);
			if (i < labels.size()) {
				paint.setColor(textColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(labels.get(i).replace("\r\n", ""), x, y, paint);
				Integer v = map.get(labels.get(i));
				// Null counts or an all-zero map put the point at the centre; counts of 5 against
				// a max of 20 give f = 0.25.
				float f = max == 0 || v == null ? 0 : (float) v / max;
				float vx = (float) (cx + r * f * Math.sin(i * step));
				float vy = (float) (cy - r * f * Math.cos(i * step));
				if (i == 0) {
					value.moveTo(vx, vy);
				} else {
					value.lineTo(vx, vy);
				}
			}
		}
		value.close();
		paint.setColor(valueColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(120);
		canvas.drawPath(value, paint);
		paint.setAlpha(255);
	}
}
