/*
 * Lists sticker packages one per row, each with a feature image scaled to the screen width, a
 * title, up to two styled labels and an installed marker. The constructor works out a fixed row
 * height from the screen width, the item background's padding and the spacing. getView applies
 * that height when a row is inflated and binds the package at that position. addStickers appends
 * packages and refreshes the list.
 */
package nono.camera.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nono.camera.R;
import nono.camera.application.DisplayConfig;
import nono.camera.model.PackageSticker;

public final class StickerAdapter extends BaseAdapter
{
    private Context context;
    private List<PackageSticker> stickers;
    /**
     * The height is fixed at construction because the 560x168 feature image keeps its aspect ratio
     * across the available width.
     */
    private int itemHeight;
    private int colorDefault;
    private int colorHot;
    private int colorNew;

    public StickerAdapter(Context context)
    {
        super();

        int paddingL, paddingT, paddingR, paddingB;
        float imageHeight;

        this.context = context;
        stickers = new ArrayList<PackageSticker>();

        Resources resources = context.getResources();
        colorDefault = resources.getColor(R.color.grid_text_default);
        colorHot = resources.getColor(R.color.grid_text_hot);
        colorNew = resources.getColor(R.color.grid_text_new);

        int padH = resources.getDimensionPixelSize(R.dimen.setting_padding_h);
        int padV = resources.getDimensionPixelSize(R.dimen.setting_padding_v);

        paddingL = 0;
        paddingT = 0;
        paddingR = 0;
        paddingB = 0;

        // The nine-patch padding is the inset the background draws around its content; it stays 0
        // if the drawable is not a nine-patch or reports no padding.
        Drawable itemBackground = resources.getDrawable(R.drawable.grid_item_224x320);
        if (itemBackground instanceof NinePatchDrawable)
        {
            NinePatchDrawable ninePatch = (NinePatchDrawable) itemBackground;
            Rect padding = new Rect();

            if (ninePatch.getPadding(padding))
            {
                paddingL = padding.left;
                paddingT = padding.top;
                paddingR = padding.right;
                paddingB = padding.bottom;
            }
        }

        // Scale the 560x168 feature image to the width left inside the item background
        imageHeight = ((float) (DisplayConfig.screenWidth - (padH << 1) - paddingL - paddingR) * (float) 168) / (float) 560;
        // Example: a 1080 px screen, padH 32, padding 8 on every side and padV 16 give (1080 - 64
        // - 16) * 168 / 560 = 300, so itemHeight = 8 + 300 + 8 + 16 = 332.
        itemHeight = (int) (paddingT + imageHeight + paddingB + padV);
    }

    @Override
    public int getCount()
    {
        return stickers.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Like List.get, this throws for a position outside the list; getView only receives
        // positions below getCount.
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent)
    {
        RelativeLayout thumb;
        FrameLayout.LayoutParams layoutParams;

        if (itemView == null)
        {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);

            thumb = (RelativeLayout) itemView.findViewById(R.id.item_sticker_thumb);
            layoutParams = (FrameLayout.LayoutParams) thumb.getLayoutParams();

            // The height is set only on inflation; recycled rows already carry it, since
            // itemHeight never changes.
            if (layoutParams != null)
            {
                layoutParams.height = itemHeight;
                thumb.setLayoutParams(layoutParams);
            }
        }

        PackageSticker item = (PackageSticker) getItem(position);

        ImageView image = (ImageView) itemView.findViewById(R.id.item_sticker_image);
        Glide.with(context).load(item.mFeatureImage560x168).centerCrop().placeholder(R.drawable.bg_app).crossFade().into(image);

        TextView title = (TextView) itemView.findViewById(R.id.item_sticker_title);
        title.setText(item.mPackageTitle);

        TextView tag1 = null;
        String tag1Str = null;

        TextView tag2 = null;
        String tag2Str = null;

        // Only the first two entries of the split label are shown, each trimmed; any further
        // entries are ignored.
        String[] tags = BitmapScaleUtils.splitList(item.mPackageLabel);

        if (tags.length > 0)
            tag1Str = tags[0].trim();

        if (tags.length > 1)
            tag2Str = tags[1].trim();

        tag1 = (TextView) itemView.findViewById(R.id.item_sticker_tag_1);
        tag2 = (TextView) itemView.findViewById(R.id.item_sticker_tag_2);

        styleLabel(tag1, tag1Str);
        styleLabel(tag2, tag2Str);

        ImageView installed = (ImageView) itemView.findViewById(R.id.item_sticker_installed);
        // GONE rather than INVISIBLE, so an absent marker takes up no space.
        installed.setVisibility(item.mInstalled ? View.VISIBLE : View.GONE);

        return (itemView);
    }

    /**
     * A null or empty label is hidden. Otherwise "hot" and "new", in any letter case, get their
     * own background and colour, and any other text gets the default style. Each shown label is
     * fully restyled, so recycled views never keep an earlier style.
     */
    private void styleLabel(TextView tag, String tagStr)
    {
        if (TextUtils.isEmpty(tagStr))
        {
            tag.setVisibility(View.GONE);
        }
        else
        {
            tag.setVisibility(View.VISIBLE);
            tag.setText(tagStr);

            if (tagStr.equalsIgnoreCase("hot"))
            {
                tag.setBackgroundResource(R.drawable.box_lb_hot);
                tag.setTextColor(colorHot);

                return;
            }

            if (tagStr.equalsIgnoreCase("new"))
            {
                tag.setBackgroundResource(R.drawable.box_lb_new);
                tag.setTextColor(colorNew);

                return;
            }

            tag.setBackgroundResource(R.drawable.box_lb_default);
            tag.setTextColor(colorDefault);
        }
    }

    /**
     * New stickers are added after the current ones and duplicates are kept; nothing clears the
     * list.
     */
    public void addStickers(PackageSticker[] stickers)
    {
        Collections.addAll(this.stickers, stickers);
        notifyDataSetChanged();
    }
}
