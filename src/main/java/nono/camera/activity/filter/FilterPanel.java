/*
 * Builds and drives the bottom filter panel of the filter editing screen. init inflates the
 * layout, wires the click handlers and starts two loaders, one returning a cursor of non-deleted
 * filter packages and one returning folder groupings, and both results feed the shared
 * FilterPreviewAdapter. The adapter's mode decides what a tap does: in mode 1 it opens a download
 * preview or opens a package and starts a RealTimePreviewTask, while in mode 2 it applies a LUT to
 * the activity's image. The preview task filters the image set by updatePreview on the
 * GPUImageView, one LUT at a time, and pushes each captured thumbnail back into the adapter.
 * release nulls the view references and cancels the task, which is why handlers and callbacks
 * check fields for null.
 */
package nono.camera.activity.filter;

import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import carbon.BitmapScaleUtils;

import com.balysv.materialripple.MaterialRippleLayout;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import nono.camera.activity.ResourceCenterActivity;
import nono.camera.activity.FilterPreviewActivity;
import nono.camera.R;
import nono.camera.activity.EditFilterActivity;
import nono.camera.adapter.FilterPreviewAdapter;
import nono.camera.loader.FilterFolderLoader;
import nono.camera.model.FilterFolder;
import nono.camera.model.FilterPreviewObject;
import nono.camera.provider.ProviderUris;
import nono.camera.storage.FilterDir;
import nono.camera.storage.StorageRegistry;

/**
 * 滤镜界面.
 */
public final class FilterPanel
        implements LoaderManager.LoaderCallbacks, it.sephiroth.android.library.widget.AdapterView.OnItemClickListener {

  /**
   * Owning activity, used for view lookups, resources, loaders and content access; it receives
   * blur and dark-edge changes through setFilterOptions and LUT choices through applyFilter.
   */
  EditFilterActivity activity;
  /**
   * Blur starts off and dark edge starts on, as set by the constructor; the icon containers toggle
   * them and always send both flags together to the activity.
   */
  boolean blurEnabled;
  boolean darkEdgeEnabled;

  /**
   * Tinted by updateEdgeIcons; null before init and after release, so updateEdgeIcons checks them
   * before use.
   */
  private ImageView blurIcon;
  private ImageView darkEdgeIcon;

  /**
   * Footer views of the filter list; updateCategoryVisibility shows the shop entry in mode 1 and
   * the category entry in mode 2.
   */
  private FrameLayout shopContainer;
  private LinearLayout categoryContainer;

  HListView filterList;
  /**
   * Not cleared by release, so loader callbacks that arrive after release still reach the adapter.
   */
  FilterPreviewAdapter filterAdapter;
  private GPUImageView previewView;   // 实时预览生成器.

  // 实时预览任务.
  private RealTimePreviewTask previewTask;

  /**
   * Only stores the activity and default flags; no view exists until init runs, so view-dependent
   * methods do nothing useful before then.
   */
  public FilterPanel(EditFilterActivity activity) {
    this.activity = activity;
    blurEnabled = false;
    darkEdgeEnabled = true;

    blurIcon = null;
    darkEdgeIcon = null;

    shopContainer = null;
    categoryContainer = null;

    filterList = null;
    filterAdapter = null;
    previewView = null;
    previewTask = null;
  }

  /**
   * Inflates edit_filter into bottom_panel_container and wires every handler. If the container is
   * missing, no views or adapter are created, but both loaders still start, and their results are
   * then dropped by the null checks in the callbacks.
   */
  public void init() {
    LinearLayout container = (LinearLayout) activity.findViewById(R.id.bottom_panel_container);
    if (container != null) {
      final LayoutInflater inflater = LayoutInflater.from(activity);
      View panel = inflater.inflate(R.layout.edit_filter, container, false);
      container.addView(panel, new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));

      // 实时预览生成器.
      int defaultColor = activity.getResources().getColor(R.color.pitch_black);
      previewView = (GPUImageView) panel.findViewById(R.id.preview);
      // setBackgroundColor takes float channels from 0 to 1, so each 0–255 component is divided by
      // 255; for example, 51 becomes 0.2.
      previewView.setBackgroundColor(
              Color.red(defaultColor) / 255.0f,
              Color.green(defaultColor) / 255.0f,
              Color.blue(defaultColor) / 255.0f
      );
      // CENTER_INSIDE applies until updatePreview switches the view to CENTER_CROP for the scaled
      // source image.
      previewView.setScaleType(jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.CENTER_INSIDE);

      blurIcon = (ImageView) panel.findViewById(R.id.blur_icon);
      darkEdgeIcon = (ImageView) panel.findViewById(R.id.dark_corners_icon);

      filterAdapter = new FilterPreviewAdapter(activity);
      filterList = (HListView) panel.findViewById(R.id.filter_list);
      // The footer is inflated with the list as parent only for its layout params, with
      // attachToRoot false; addFooterView below is what attaches it.
      FrameLayout footer = (FrameLayout) inflater.inflate(R.layout.filter_list_footer, filterList, false);
      shopContainer = (FrameLayout) footer.findViewById(R.id.shop_container);
      categoryContainer = (LinearLayout) footer.findViewById(R.id.category_container);
      filterList.addFooterView(footer);
      // A transparent selector removes the default press highlight; the applied item is marked
      // through filterAdapter.setSelection in mode 2 instead.
      filterList.setSelector(new ColorDrawable(Color.TRANSPARENT));
      filterList.setAdapter(filterAdapter);
      filterList.setOnItemClickListener(this);

      // 默认分类.
      filterAdapter.showPortrait();

      updateEdgeIcons();
      updateCategoryVisibility();
      updateCategoryTextColors();

      // Blur & Dark Edge.
      panel.findViewById(R.id.blur_icon_container).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Each toggle flips one flag, passes both flags to the activity and redraws the
                  // icons so their tint follows the new state.
                  blurEnabled = !blurEnabled;
                  activity.setFilterOptions(blurEnabled, darkEdgeEnabled);
                  updateEdgeIcons();

                  BitmapScaleUtils.trackEvent(activity, "edit_filter_click", "click", "blur_edge");
                }
              }
      );
      panel.findViewById(R.id.dark_corners_icon_container).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  darkEdgeEnabled = !darkEdgeEnabled;
                  activity.setFilterOptions(blurEnabled, darkEdgeEnabled);
                  updateEdgeIcons();

                  BitmapScaleUtils.trackEvent(activity, "edit_filter_click", "click", "dark_edge");
                }
              }
      );

      // 入口 - 资源中心 - 滤镜专区
      shopContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The two position extras are read by ResourceCenterActivity under these key names to
          // choose the page it opens on.
          Intent intent = new Intent(activity, ResourceCenterActivity.class);
          // 打开资源中心的滤镜专区.
          intent.putExtra("resource_center_fragment_position", 20);
          intent.putExtra("filter_fragment_position", 22);
          activity.startActivity(intent);

          BitmapScaleUtils.trackEvent(activity, "edit_filter_click", "click", "shop");
        }
      });
      // Tapping the category footer leaves the open package and returns to the list of its
      // category. The preview task is cancelled first so it stops rendering thumbnails for the
      // package being left. If the category is none of the three known strings, the adapter is not
      // switched, but colors and visibility are still refreshed.
      categoryContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 停止实时预览.
          cancelPreviewTask();

          // 返回当前分类.
          if (filterAdapter != null) {
            final String packageCategory = filterAdapter.getCategory();
            if ("portrait".equals(packageCategory)) {
              filterAdapter.showPortrait();
            } else if ("scenery".equals(packageCategory)) {
              filterAdapter.showScenery();
            } else if ("food".equals(packageCategory)) {
              filterAdapter.showFood();
            }
          }

          if (filterList != null) {
            // Scrolls back to the first item so the newly shown content starts at its beginning.
            filterList.setSelection(0);
          }

          updateCategoryTextColors();
          updateCategoryVisibility();
        }
      });

      // 分类筛选.
      // 人像专区.
      panel.findViewById(R.id.filter_category_portrait).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Each of the three category buttons follows the same steps: switch the adapter,
                  // scroll to the start, then refresh footer visibility and category colors.
                  if (filterAdapter != null) {
                    filterAdapter.showPortrait();
                  }

                  if (filterList != null) {
                    filterList.setSelection(0);
                  }

                  updateCategoryVisibility();
                  updateCategoryTextColors();

                  BitmapScaleUtils.trackEvent(activity, "edit_filter_click", "click", "category_portrait");
                }
              }
      );
      // 风景专区.
      panel.findViewById(R.id.filter_category_scenery).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (filterAdapter != null) {
                    filterAdapter.showScenery();
                  }

                  if (filterList != null) {
                    filterList.setSelection(0);
                  }

                  updateCategoryVisibility();
                  updateCategoryTextColors();

                  BitmapScaleUtils.trackEvent(activity, "edit_filter_click", "click", "category_scenery");
                }
              }
      );
      // 美食专区.
      panel.findViewById(R.id.filter_category_food).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (filterAdapter != null) {
                    filterAdapter.showFood();
                  }

                  if (filterList != null) {
                    filterList.setSelection(0);
                  }

                  updateCategoryVisibility();
                  updateCategoryTextColors();

                  BitmapScaleUtils.trackEvent(activity, "edit_filter_click", "click", "category_food");
                }
              }
      );

      // cancel
      panel.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.finish();
        }
      });

      // done
      panel.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The progress dialog is shown only when the activity is not already loading, so a
          // second tap during loading does nothing.
          if (!activity.isLoading()) {
            activity.showProgressDialog();
          }
        }
      });
    }

    // These local ids must match the literal 0 and 1 tested in onCreateLoader, onLoadFinished and
    // onLoaderReset; changing one means changing all of them.
    final int LOADER_ID_FILTERS = 0;
    final int LOADER_ID_FILTER_FOLDERS = 1;
    // initLoader reuses an existing loader with the same id, so running init again delivers the
    // last result instead of querying again.
    activity.getLoaderManager().initLoader(LOADER_ID_FILTERS, null, this);
    activity.getLoaderManager().initLoader(LOADER_ID_FILTER_FOLDERS, null, this);
  }

  /**
   * Drops the view references and stops the preview task. The adapter is kept. A task that is
   * already running holds its own reference to the preview view, so cancelling it is what actually
   * halts its work.
   */
  public void release() {

    blurIcon = null;
    darkEdgeIcon = null;

    shopContainer = null;
    categoryContainer = null;

    filterList = null;
    previewView = null;

    cancelPreviewTask();
  }

  @Override
  public Loader onCreateLoader(int id, Bundle bundle) {
    Loader loader = null;


    if (id == 0) {   // 滤镜.
      // 查询所有未删除的本地滤镜资源.
      String selection = "deleted=?";
      String[] selectionArgs = {
              "0"
      };
      String orderBy = "update_time DESC";
      loader = new CursorLoader(
              activity,
              ProviderUris.filterUri,
              ProviderUris.filterColumns,
              selection,
              selectionArgs,
              orderBy
              );
    } else if (id == 1) {
      // 查询所有滤镜的分组信息.
      loader = new FilterFolderLoader(activity);
    }

    return loader;
  }

  @Override
  public void onLoadFinished(Loader loader, Object o) {
    // The result type depends on the loader id: a Cursor for 0 and a FilterFolder array for 1.
    int id = loader.getId();   // id: 0 已下载的滤镜.
    if (id == 0) {
      Cursor cursor = (Cursor) o;
      if (filterAdapter != null) {
        filterAdapter.setCursor(cursor);
      }
    } else if (id == 1) {
      FilterFolder[] folders = (FilterFolder[]) o;
      if (filterAdapter != null) {
        filterAdapter.setFolders(folders);
      }
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {
    // Passing null makes the adapter drop the old cursor or folders before the loader releases
    // them.
    int id = loader.getId();   // id: 0, 已下载的滤镜.
    if (id == 0) {
      if (filterAdapter != null) {
        filterAdapter.setCursor(null);
      }
    } else if (id == 1) {
      if (filterAdapter != null) {
        filterAdapter.setFolders(null);
      }
    }
  }

  @Override
  public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> adapter, int position) {
    if (filterAdapter != null) {
      Object o = adapter.getItemAtPosition(position);
      // Positions such as the footer do not return a FilterPreviewObject, and the instanceof test
      // skips them.
      if (o != null && o instanceof FilterPreviewObject) {
        FilterPreviewObject item = (FilterPreviewObject) o;
        int mode = filterAdapter.getMode();
        if (mode == 1) {
          // 点击下载.
          if (item.mNeedDownload) {
            // A package that still needs downloading opens FilterPreviewActivity only when it has
            // a package name; otherwise the tap is ignored.
            if (!TextUtils.isEmpty(item.mPackageName)) {
              // 跳转到滤镜预览界面.
              Intent intent = new Intent(activity, FilterPreviewActivity.class);
              intent.putExtra("package_name", item.mPackageName);
              activity.startActivity(intent);

              BitmapScaleUtils.trackEvent(activity, "edit_filter_click_to_download",
                      "click", item.mPackageName);
            }
          } else {
            // 点击进入滤镜组.
            // 移除new标签.
            if (item.mShowNew) {
              // The new badge is cleared in memory first, then show_new is set to 0 in the
              // provider for that package_name. A failed update is only printed, so the in-memory
              // flag stays cleared anyway.
              item.mShowNew = false;
              final String packageName = item.mPackageName;
              if (!TextUtils.isEmpty(packageName)) {
                try {
                  String selection = "package_name=?";
                  String[] selectionArgs = {
                          packageName
                  };
                  ContentResolver resolver = activity.getContentResolver();
                  ContentValues values = new ContentValues();
                  values.put("show_new", 0);
                  resolver.update(
                          ProviderUris.filterUri,
                          values,
                          selection,
                          selectionArgs
                  );
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }

            // 显示滤镜lut列表.
            cancelPreviewTask();
            if (filterList != null) {
              filterList.setSelection(0);
            }
            filterAdapter.setPackage(
                    item.mPackageName,
                    item.mPackageTitle,
                    item.mPackageCategory,
                    item.mPackageIdList
            );
            // Footer visibility is refreshed to whatever mode setPackage leaves the adapter in.
            updateCategoryVisibility();

            // 实时预览滤镜列表.
            final String packageName = item.mPackageName;
            final String packageIdList = item.mPackageIdList;
            boolean isEmpty = TextUtils.isEmpty(packageName);
            if (!isEmpty) {
              previewTask = new RealTimePreviewTask();
              // THREAD_POOL_EXECUTOR runs this task in parallel with other AsyncTasks rather than
              // behind them; generatePreviews reads the arguments by position, package name first
              // and id list second.
              previewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packageName, packageIdList);
            }
          }
        } else if (mode == 2) {
          // 点击应用于图片
          activity.applyFilter(item.mPackageName, item.mLUTId);
          filterAdapter.setSelection(item.mPackageName, item.mLUTId);

          BitmapScaleUtils.trackEvent(activity, "edit_filter_click_to_apply", "click", item.mPackageName);
        }
      }
    }
  }


  /**
   * 针对底图模糊+暗角边效果的编辑.
   */
  public boolean isBlurEnabled() {
    return blurEnabled;
  }

  public boolean isDarkEdgeEnabled() {
    return darkEdgeEnabled;
  }

  /**
   * Reloads both drawables on each call. Enabled options are wrapped and tinted with
   * filter_theme_color; mutate keeps the tint from reaching other users of the same drawable.
   * Disabled options keep the untinted drawable.
   */
  final void updateEdgeIcons() {
    Resources res = activity.getResources();

    Drawable blurDrawable = res.getDrawable(R.drawable.blur_24px);
    if (blurDrawable != null && blurEnabled) {
      blurDrawable = DrawableCompat.wrap(blurDrawable);
      final int color = res.getColor(R.color.filter_theme_color);
      DrawableCompat.setTint(blurDrawable.mutate(), color);
    }
    if (blurIcon != null) {
      blurIcon.setImageDrawable(blurDrawable);
    }

    Drawable darkEdgeDrawable = res.getDrawable(R.drawable.dark_corner_24px);
    if (darkEdgeDrawable != null && darkEdgeEnabled) {
      darkEdgeDrawable = DrawableCompat.wrap(darkEdgeDrawable);
      final int color = res.getColor(R.color.filter_theme_color);
      DrawableCompat.setTint(darkEdgeDrawable.mutate(), color);
    }
    if (darkEdgeIcon != null) {
      darkEdgeIcon.setImageDrawable(darkEdgeDrawable);
    }
  }

  /**
   * 更新分类
   */
  final void updateCategoryVisibility() {
    // Mode 1 shows the shop entry and hides the category entry; mode 2 does the reverse; any other
    // mode leaves both unchanged.
    if (filterAdapter != null) {
      int mode = filterAdapter.getMode();
      if (mode == 1) {
        if (shopContainer != null) {
          shopContainer.setVisibility(View.VISIBLE);
        }
        if (categoryContainer != null) {
          categoryContainer.setVisibility(View.GONE);
        }
      } else if (mode == 2) {
        if (shopContainer != null) {
          shopContainer.setVisibility(View.GONE);
        }
        if (categoryContainer != null) {
          categoryContainer.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * 更新分类文字颜色.
   */
  final void updateCategoryTextColors() {
    // The button matching the adapter's category gets filter_theme_color and the others get
    // text_color_primary; an unknown or null category leaves all three in the default color.
    if (filterAdapter != null) {
      final String packageCategory = filterAdapter.getCategory();

      final int defColor = activity.getResources().getColor(R.color.text_color_primary);
      final int cardTitleColor = activity.getResources().getColor(R.color.filter_theme_color);

      TextView portrait = findCategoryText(R.id.filter_category_portrait);
      if ("portrait".equals(packageCategory)) {
        if (portrait != null) {
          portrait.setTextColor(cardTitleColor);
        }
      } else {
        if (portrait != null) {
          portrait.setTextColor(defColor);
        }
      }

      TextView scenery = findCategoryText(R.id.filter_category_scenery);
      if ("scenery".equals(packageCategory)) {
        if (scenery != null) {
          scenery.setTextColor(cardTitleColor);
        }
      } else {
        if (scenery != null) {
          scenery.setTextColor(defColor);
        }
      }

      TextView food = findCategoryText(R.id.filter_category_food);
      if ("food".equals(packageCategory)) {
        if (food != null) {
          food.setTextColor(cardTitleColor);
        }
      } else {
        if (food != null) {
          food.setTextColor(defColor);
        }
      }
    }
  }

  /**
   * Each category id names a ripple layout whose first child holds the label. It is looked up
   * through the activity, so it is found only after init has attached the panel; null is returned
   * when the layout is absent, empty or its first child is not a TextView.
   */
  private TextView findCategoryText(int id) {
    TextView textView = null;

    MaterialRippleLayout ripple = (MaterialRippleLayout) activity.findViewById(id);
    if (ripple != null && ripple.getChildCount() != 0) {
      final View child = ripple.getChildAt(0);
      if (child != null && child instanceof TextView) {
        textView = (TextView) child;
      }
    }

    return textView;
  }

  /**
   * 更新底图预览.
   */
  public void updatePreview(Bitmap source) {
    // Skips a null source or one whose size BitmapScaleUtils.isInvalidSize rejects. Otherwise the
    // source is scaled by the ratio that fillScale gives for a 64×80 dp box; with a ratio of 0.1,
    // a 1000×1500 source becomes 100×150, and the int casts truncate any fraction.
    if (source != null && !BitmapScaleUtils.isInvalidSize(new int[]{source.getWidth(), source.getHeight()})) {
      if (previewView != null) {
        int previewImageWidth =
                carbon.DisplayUtils.dpToPx(activity, 64);
        int previewImageHeight =
                carbon.DisplayUtils.dpToPx(activity, 80);


        float ratio = BitmapScaleUtils.fillScale(source, previewImageWidth, previewImageHeight);
        int destWidth = (int) (source.getWidth() * ratio);
        int destHeight = (int) (ratio * source.getHeight());
        Bitmap dest = BitmapScaleUtils.scaleBitmap(destWidth, destHeight, source);
        // This scaled image is the one the preview task filters and captures for each thumbnail.
        previewView.setScaleType(jp.co.cyberagent.android.gpuimage.GPUImage.ScaleType.CENTER_CROP);
        previewView.setImage(dest);
      }
    }
  }

  /**
   * Pairs a LUT id with its captured thumbnail so the worker thread can hand both to the UI thread
   * through publishProgress.
   */
  final class PreviewResult {
    String lutId;
    Bitmap bitmap;

    private PreviewResult() {
    }
  }

  /**
   * Takes the package name and id list, publishes one PreviewResult per LUT, and returns TRUE only
   * when the id list is non-empty and every id is processed without cancellation.
   */
  final class RealTimePreviewTask extends AsyncTask<String, PreviewResult, Boolean> {

    private RealTimePreviewTask() {
    }

    @Override
    protected Boolean doInBackground(String... params) {
      return generatePreviews(params);
    }

    @Override
    protected void onProgressUpdate(PreviewResult... values) {
      super.onProgressUpdate(values);

      // Only the first value is read, since each publishProgress call passes a single result.
      PreviewResult result = values[0];
      if (result != null && filterAdapter != null) {
        filterAdapter.setPreviewBitmap(result.lutId, result.bitmap);
      }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
      super.onPostExecute(aBoolean);

    }

    /**
     * For each LUT id it loads the LUT, sets it as the filter of the shared preview view, captures
     * the view and publishes the thumbnail, processing the ids one after another.
     */
    private Boolean generatePreviews(String... params) {
      final String packageName = params[0];
      final String packageIdList = params[1];

      boolean isEmpty = TextUtils.isEmpty(packageName);
      if (isEmpty) {
        // 包名为空.
        return Boolean.FALSE;
      }
      // Read once, so release() clearing the field while this runs leaves this task its view.
      final GPUImageView previewView = FilterPanel.this.previewView;
      if (previewView == null) {
        // 预览视图为空.
        return Boolean.FALSE;
      }

      isEmpty = TextUtils.isEmpty(packageIdList);
      if (!isEmpty) {

        // 依次实时生成所有的lut预览图.
        final FilterDir registry = StorageRegistry.getFilter(activity);
        final String[] idArray = BitmapScaleUtils.splitList(packageIdList);
        for (String lutId : idArray) {
          // Cancellation is checked before and after decoding, so a cancel takes effect between
          // LUTs rather than partway through a capture.
          if (this.isCancelled()) {
            // 任务被取消.
            return Boolean.FALSE;
          }

          // 先加载lut图.
          Bitmap lutBitmap = null;
          // Built-in packages read filter/<package>/data/<id>.ef from assets, and other packages
          // resolve data/<id>.ef through FilterDir; any decode error leaves lutBitmap null.
          final boolean packaged = BitmapScaleUtils.isBuiltInFilter(packageName);
          if (packaged) {
            String assetsPath = "filter"
                    + "/"
                    + packageName
                    + "/"
                    + "data"
                    + "/"
                    + lutId
                    + ".ef";
            try {
              lutBitmap = BitmapScaleUtils.decodeLookupAsset(activity, assetsPath);
            } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
              e.printStackTrace();
            }
          } else {
            String lutFileName = "data" + "/" + lutId + ".ef";
            String lutPath = registry.resolvePath(packageName, lutFileName);
            try {
              lutBitmap = BitmapScaleUtils.decodeLookupFile(lutPath);
            } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
              e.printStackTrace();
            }
          }

          if (this.isCancelled()) {
            // 任务被取消.
            return Boolean.FALSE;
          }

          GPUImageFilter filter;
          // A LUT that failed to load falls back to a plain GPUImageFilter, so a thumbnail of the
          // unfiltered image is still published for that id.
          if (lutBitmap != null) {
            GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
            filter = lookupFilter;
            lookupFilter.setBitmap(lutBitmap);
          } else {
            filter = new GPUImageFilter();
          }

          // The filter is set and then captured on the same view in sequence, so each capture
          // reflects the LUT just set.
          previewView.setFilter(filter);

          // take preview for current lut id.
          try {
            Bitmap previewBitmap = previewView.capture();
            PreviewResult result = new PreviewResult();
            result.lutId = lutId;
            result.bitmap = previewBitmap;

            publishProgress(result);
          } catch (Exception e) {
            // A failed capture skips the thumbnail for this id only, and the loop moves on to the
            // next one.
            e.printStackTrace();
          }

          if (lutBitmap != null) {
            // The LUT bitmap is recycled after this id's capture, before the next LUT is decoded.
            lutBitmap.recycle();
          }
        }

        return Boolean.TRUE;
      }

      // lut id 列表为空.
      return Boolean.FALSE;
    }
  }

  /**
   * 取消实时预览任务.
   */
  final void cancelPreviewTask() {
    final boolean running = BitmapScaleUtils.isRunning(previewTask);
    if (running) {
      previewTask.cancel(true);
    }
    previewTask = null;
  }
}
