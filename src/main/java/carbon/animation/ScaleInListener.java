package carbon.animation;

import android.view.View;

import com.d.a.m;

final class ScaleInListener implements m.b {
    private View view;

    ScaleInListener(View view) {
        this.view = view;
    }

    @Override
    public final void a(m animation) {
        com.d.c.a_2.a(view, (float) animation.g());
        com.d.c.a_2.g(view, (float) animation.g());
        com.d.c.a_2.h(view, (float) animation.g());
    }
}
