/*
 * Application start-up that prepares shared services before any screen runs. It initializes the
 * ActiveAndroid database layer and the server_calls singleton with the application context. It
 * then installs a global drawer image loader that uses Glide to load images into drawer views.
 */
package com.zalrilia.pacp;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.activeandroid.ActiveAndroid;
import com.bumptech.glide.Glide;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;
import com.zalrilia.pacp.utils.server_calls;

public class imageinit extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // These initializations must run before any activity or fragment calls Users, Patients or
        // server_calls.getInstance().
        ActiveAndroid.initialize(this);
        server_calls.init(this);
        //initialize and create the image loader logic
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
                // Glide shows the placeholder until the URI has loaded, and it binds the request
                // to the image view's context.
                Glide.with(imageView.getContext()).load(uri).placeholder(placeholder).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
            }

            // Profile images get the drawer's standard placeholder. The account header and
            // "customUrlItem" each get a 56dp blank icon in their own color, and any other tag
            // falls back to the base class default.
            @Override
            public Drawable placeholder(Context ctx, String tag) {
                //define different placeholders for different imageView targets
                //default tags are accessible via the DrawerImageLoader.Tags
                if (DrawerImageLoader.Tags.PROFILE.name().equals(tag)) {
                    return DrawerUIUtils.getPlaceHolder(ctx);
                } else if (DrawerImageLoader.Tags.ACCOUNT_HEADER.name().equals(tag)) {
                    return new IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.primary).sizeDp(56);
                } else if ("customUrlItem".equals(tag)) {
                    return new IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.md_red_500).sizeDp(56);
                }

                //all other tags use the default placeholder

                return super.placeholder(ctx, tag);
            }
        });
    }
}
