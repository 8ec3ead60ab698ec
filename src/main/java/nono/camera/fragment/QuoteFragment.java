/*
 * Shows one page of quote options in a ListView, the page picked by a position passed in at
 * creation, and routes item button taps to the hosting activity. Select mode, read from the
 * launching intent's action, is passed to the adapter and changes what the buttons do. In select
 * mode the second button returns the quote text as the activity result. Otherwise both buttons
 * pass the quote to QuoteCenterActivity, for the photo or the background.
 */
package nono.camera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import nono.camera.R;
import nono.camera.activity.QuoteCenterActivity;
import nono.camera.adapter.OptionAdapter;

public final class QuoteFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    private OptionAdapter adapter;

    public QuoteFragment() {
    }

    /**
     * Storing the position in the arguments lets onCreateView read it back, also after the
     * fragment is recreated from saved state.
     */
    public static QuoteFragment newInstance(final int position) {
        final Bundle arguments = new Bundle();
        arguments.putInt("quote_fragment_position", position);

        final QuoteFragment fragment = new QuoteFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public final View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                                   @Nullable final Bundle savedInstanceState) {
        this.listView = (ListView) inflater.inflate(R.layout.fragment_option, container, false);

        // Page 1 is used when no position was given, as with the empty constructor.
        int position = 1;
        final Bundle arguments = this.getArguments();
        if (arguments != null && arguments.containsKey("quote_fragment_position")) {
            position = arguments.getInt("quote_fragment_position");
        }
        this.adapter = new OptionAdapter(this.getContext(), position, this.isSelectMode());
        this.adapter.setClickListener(this);
        this.listView.setAdapter(this.adapter);

        return this.listView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Detaching the adapter and its listener means neither the old list nor the adapter points
        // at this fragment once its view is gone.
        this.listView.setAdapter(null);
        this.listView = null;

        this.adapter.setClickListener(null);
        this.adapter = null;
    }

    @Override
    public final void onClick(final View view) {
        if (this.adapter == null) {
            return;
        }

        // Each item button carries its row position as an Integer tag; views without one are
        // ignored.
        final Object tagObject = view.getTag();
        if (tagObject == null || !(tagObject instanceof Integer)) {
            return;
        }

        final int position = (int) tagObject;
        // The adapter's items are quote strings, and the one at the tagged position is the quote
        // acted on.
        final String quote = (String) this.adapter.getItem(position);

        switch (view.getId()) {
            case R.id.activity_main_drawer_option_item_action1:
                // In select mode the first button does nothing.
                if (!this.isSelectMode()) {
                    final FragmentActivity activity = this.getActivity();
                    if (activity != null && activity instanceof QuoteCenterActivity) {
                        ((QuoteCenterActivity) activity).addQuoteToPhoto(quote);
                    }
                }
                break;

            case R.id.activity_main_drawer_option_item_action2:
                if (this.isSelectMode()) {
                    final Activity activity = this.getActivity();
                    // An empty quote gives no result and leaves the activity open.
                    if (activity != null && !TextUtils.isEmpty(quote)) {
                        final Intent data = new Intent();
                        data.putExtra(Intent.EXTRA_TEXT, quote);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                } else {
                    final FragmentActivity activity = this.getActivity();
                    if (activity != null && activity instanceof QuoteCenterActivity) {
                        ((QuoteCenterActivity) activity).addQuoteToBackground(quote);
                    }
                }
                break;
        }
    }

    /**
     * True only when the host was started with the same select action LocalQuoteFragment checks;
     * false when no activity is attached or the action is empty.
     */
    private boolean isSelectMode() {
        boolean select = false;

        final Activity activity = this.getActivity();
        if (activity != null) {
            final Intent intent = activity.getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    select = action.equals("com.calnodor.on.photoeditor.quote.local.Select");
                }
            }
        }

        return select;
    }
}
