package nono.camera.text2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import nono.camera.application.DisplayConfig;
import nono.camera.manager.AdHelper;

// 随机字体, 字号, 文字折行
public class RandomFontTextView extends StickerView {
	/**
	 * One entry per font × size × layout combination, and configIndex always indexes into this
	 * list. Here that is 1 × 6 × 12 = 72 entries, so configIndex runs 0..71.
	 */
	private List<Configure>  configures;
	/**
	 * Reused for every line in draw so drawing allocates no Rect per frame.
	 */
	private Rect             textBounds;       // re-use
	private int              configIndex;
	private float            lineSpacing;

    public RandomFontTextView(Context context) {
		super(context);

		FontSet[] fonts = new FontSet[] {
			new FontSet(Typeface.createFromAsset(this.context.getAssets(), String.format("typography/t9/%s", "sea_font.ttf"))),
		};

		// Width constraints are fractions of the screen width. On a 1080 px wide screen they run
		// from 648 px to 918 px.
		float[] sizes = new float[] {
			  0.60f * DisplayConfig.screenWidth
			, 0.65f * DisplayConfig.screenWidth
			, 0.70f * DisplayConfig.screenWidth
			, 0.75f * DisplayConfig.screenWidth
			, 0.80f * DisplayConfig.screenWidth
			, 0.85f * DisplayConfig.screenWidth
		};

		LayoutStrategy[] layouts = new LayoutStrategy[] {
			  new FixedSplitter(new int[] {12})
			, new FixedSplitter(new int[] {16})
			, new FixedSplitter(new int[] {20})
			, new FixedSplitter(new int[] {24})

			, new FixedSplitter(new int[] {20, 10})
			, new FixedSplitter(new int[] {24, 12})
			, new FixedSplitter(new int[] {28, 14})

			, new StepLayout(new int[] {10, 20})
			, new StepLayout(new int[] {12, 24})
			, new StepLayout(new int[] {8, 12, 20})
			, new StepLayout(new int[] {10, 16, 22})
			, new StepLayout(new int[] {12, 18, 24})
		};

		configures = new ArrayList<Configure>(fonts.length * sizes.length * layouts.length);

		for (int i = 0; i < fonts.length; ++i) {
			FontSet font = fonts[i];
			for (int j = 0; j < sizes.length; ++j) {
				float width = sizes[j];
				for (int k = 0; k < layouts.length; ++k) {
					LayoutStrategy layout = layouts[k];
					configures.add(new Configure(font, width, layout));
				}
			}
		}

		// Picked once at construction. randomize picks again.
		configIndex = new Random().nextInt(configures.size());
		lineSpacing = carbon.DisplayUtils.dpToPx(context, 8);
		textBounds = new Rect();

		offsetX = 0;
		offsetY = 0;
	}

	@Override
	public final void logConfigure() {
		String.format("dump current configure, index: %d", configIndex);
		configures.get(configIndex).toString();
	}

	// view的宽和文字无关, 由视觉框图决定, 高和文字相关, 居中layout
	@Override
	public final void measureText() {
		if (null == text) {
			return;
		}

		logConfigure(); // 2. static configure
		Configure configure = configures.get(configIndex);

		// Empty text is replaced by a placeholder. Other text is upper-cased before splitting, so
		// the split and the measuring both see upper-case glyphs.
		String currentText = text.length() == 0 ? "Click Here to Edit Text" : text.toUpperCase(); // 英文大写

		lines = configure.layout.split(currentText); // 3. text line
		// No lines means nothing to draw. A zero target size also makes draw skip drawing.
		if (0 == lines.length) {
			textWidth = 0;
			textHeight = 0;
			scale = 1;
			return;
		}

		// 4. line rect, textSize, bound size
		splitLines();

		float[] sizes = measureLines(configure, configure.widthMeasureSpec);
		textWidth = sizes[0];
		textHeight = sizes[1];

		// If the block overflows the box, the width constraint is shrunk by the smaller of the two
		// ratios and the lines are measured again. For example, with a 500×400 box and a 600×300
		// block, the width ratio is 0.83 and the height ratio 1.33, so the width spec is multiplied
		// by 0.83.
		if (textWidth > maxWidth || textHeight > maxHeight) {
			float widthScale = maxWidth / textWidth;
			float heightScale = maxHeight / textHeight;
			float shrinkScale = widthScale < heightScale ? widthScale : heightScale;

			sizes = measureLines(configure, configure.widthMeasureSpec * shrinkScale);
			textWidth = sizes[0];
			textHeight = sizes[1];
		}

		// The fit to the box is done through the width constraint, so scale starts at 1.
		scale = 1;
	}

	/**
	 * Returns {max_width, total height}. The height is the sum of each line's tight glyph bounds
	 * plus lineSpacing between lines, with none after the last line. This changes the text size of
	 * the shared paints of the font set.
	 */
	private float[] measureLines(Configure configure, float max_width) {
		float[] size = new float[2];
		size[0] = max_width;

		int count = lines.length;
		Rect bounds = new Rect();

		float text_height = 0;

		for (int i = 0; i < count; ++i) {
			String s = lines[i];
			// Paint i belongs to line i. Its text size is set here before its bounds are read, so
			// these two calls must stay in this order.
			AdHelper.fitTextSize(configure.fontSet.getPaint(i), s, 0, Float.MAX_VALUE, max_width);
			configure.fontSet.getPaint(i).getTextBounds(s, 0, s.length(), bounds); // spend time: should dealWith

			text_height += bounds.height();
			text_height += (i == count - 1 ? 0 : lineSpacing);
		}

		size[1] = text_height;
		return size;
	}

	@Override
	public final void draw(Canvas canvas) {
		// All of these are set by measureText. Without them there is nothing to place.
		if (null != lines && lines.length != 0 && textWidth != 0 && textHeight != 0) {
			// The block is centred horizontally at the scaled width and vertically at
			// textHeight, then shifted by the offsets.
			float sl = (width - textWidth * scale) / 2f + offsetX;
			float sy = (height - textHeight) / 2f + offsetY; // out of bounds: clipping, it's no problem !!!
			float sr = sl + textWidth * scale;

			Configure configure = configures.get(configIndex);

			for (int i = 0; i < lines.length; ++i) {
				String s = lines[i];
				Paint paint = configure.fontSet.getPaint(i);
				paint.setColor(color);

				AdHelper.fitTextSize(paint, s, 0, Float.MAX_VALUE, sr - sl);
				paint.getTextBounds(s, 0, s.length(), textBounds);

				int ll = textBounds.left;
				int tt = textBounds.top;
				// textBounds.top is measured from the baseline and is usually negative, so drawing
				// at sy - tt puts the glyph tops at sy. For example, top = -40 puts the baseline
				// 40 px below sy.
				textBounds.offset((int) sl - ll, (int) sy - tt);

				int maxCharCount = (int) (sr - sl);
				float[] positions = AdHelper.getCharPositions(paint, s, maxCharCount, sl, sy - tt);
				canvas.drawPosText(s, positions, paint);
				// The next line starts below this line's tight bounds plus lineSpacing, matching
				// the height sum in measureLines.
				sy = sy + textBounds.height() + lineSpacing;
			}
		}
	}

	/**
	 * Only the index changes. The lines and target size stay as they were until measureText runs
	 * again.
	 */
	@Override public final void randomize() {
		configIndex = new Random().nextInt(configures.size());
	}

	/**
	 * The height is re-measured at the width scaled by the scale that super just stored, so
	 * textHeight follows the scaled text while textWidth keeps the unscaled value.
	 */
	@Override public final void setScale(float scale) {
		super.setScale(scale);
		float[] val = measureLines(configures.get(configIndex), textWidth * this.scale);
		textHeight = val[1];
	}
}

/**
 * Configurations built from the same FontSet share its Paint objects, so measuring one changes
 * text sizes seen by the others.
 */
final class Configure {
	public Configure(final FontSet fontSet, float widthMeasureSpec, LayoutStrategy layout) {
		this.fontSet = fontSet;
		this.widthMeasureSpec = widthMeasureSpec;
		this.layout = layout;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("configure: \n");
		sb.append("  width measure spec: "  ).append(widthMeasureSpec).append("\n");
		sb.append("  ").append(layout.toString()).append("\n");

		return sb.toString();
	}

	public FontSet fontSet;   // 多个Paint: text size未必相同, 存在期望的上限
	public float widthMeasureSpec;  // width约束
	public LayoutStrategy layout;            // 换行样式
}
