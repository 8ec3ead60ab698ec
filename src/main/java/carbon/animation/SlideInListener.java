package carbon.animation;

import android.view.View;

import com.d.a.m;

final class SlideInListener implements m.b {
    private View view;

    SlideInListener(View view) {
        this.view = view;
    }

    @Override
    public final void a(m animation) {
        com.d.c.a_2.a(view, (float) animation.g());
        com.d.c.a_2.j(view, (1 - (float) animation.g()) * (view.getHeight() / 2.0f));
    }
}
