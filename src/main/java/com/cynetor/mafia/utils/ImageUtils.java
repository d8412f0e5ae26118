/*
 * Loads images into ImageViews through Glide and shrinks decoded bitmaps. The loader overloads all
 * funnel into one of two core methods. Those methods build RequestOptions with animation off and a
 * signature key, so changing the signature string makes Glide fetch again instead of reusing a
 * cached result. User and lobby-player photos share one method that picks a fallback drawable by
 * sex code and builds the photo URL from the remote config host and path. Bitmaps from a content
 * URI are decoded in two passes: the first reads only bounds to choose a sample size, and the
 * second decodes at reduced size.
 */
package com.cynetor.mafia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.cynetor.mafia.R;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.rooms.domain.models.PlayerInLobby;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Shared config source that supplies the host and path for every remote profile photo URL; it
     * is obtained once, when the class is initialised.
     */
    private static RemoteConfigHelper mRemoteConfigHelper = RemoteConfigHelper.getInstance();

    /**
     * Core loader with explicit placeholder and error drawables, always centre-cropped. A null
     * context only logs and returns, so the view keeps its current content. An
     * IllegalArgumentException thrown while building or starting the request is caught and
     * dropped, so that load does nothing.
     */
    public static void loadImage(Context context, Object item, int error, int placeholder, String signature, ImageView imageView) {
        if (context == null) {
            Logs.e("com.cynetor.mafia.utils.ImageUtils: context is null");
            return;
        }

        try {
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(placeholder)
                    .error(error)
                    .signature(new ObjectKey(signature));
            Glide.with(context)
                    .load(item)
                    .apply(options)
                    .into(imageView);
        }
        catch (IllegalArgumentException ignored) {

        }
    }

    /**
     * Same flow as the other core loader but with no placeholder or error drawable, and cropping
     * is optional so callers can show the whole image.
     */
    public static void loadImage(Context context, Object item, String signature, ImageView imageView, boolean isCenterCrop) {
        if (context == null) {
            Logs.e("com.cynetor.mafia.utils.ImageUtils: context is null");
            return;
        }

        try {
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .signature(new ObjectKey(signature));
            // Reassigning keeps the options object returned by the chained call.
            if (isCenterCrop)
                options = options.centerCrop();
            Glide.with(context)
                    .load(item)
                    .apply(options)
                    .into(imageView);
        }
        catch (IllegalArgumentException ignored) {

        }
    }

    public static void loadImage(Context context, Object item, String signature, ImageView imageView) {
        loadImage(context, item, signature, imageView, true);
    }

    /**
     * Uses the shared Config.GLIDE_CACHE_VERSION signature, so every load made this way refreshes
     * when that constant changes.
     */
    public static void loadImageNoCrop(Context context, Object item, ImageView imageView) {
        loadImage(context, item, Config.GLIDE_CACHE_VERSION, imageView, false);
    }

    public static void loadImage(Context context, Object item, ImageView imageView) {
        loadImage(context, item, Config.GLIDE_CACHE_VERSION, imageView);
    }

    /**
     * The user must not be null; its id, photo, sex and update time are passed to the shared photo
     * loader.
     */
    public static void loadUserPhoto(Context context, User user, ImageView imageView) {
        loadUserPhoto(
                context,
                imageView,
                user.getObjectId(),
                user.getPhoto(),
                user.getSex(),
                user.getUpdated()
        );
    }

    public static void loadPlayerInLobbyPhoto(Context context, PlayerInLobby player, ImageView imageView) {
        loadUserPhoto(
                context,
                imageView,
                player.getUserObjectId(),
                player.getPhoto(),
                player.getSex(),
                player.getUpdated()
        );
    }

    /**
     * Sex code 2 selects the unknown icon, 0 the plain account icon, and any other value the woman
     * icon (for example, 1 gives the woman icon). photoIdentifier must not be null, because
     * isEmpty is called on it. Only its emptiness matters, since the URL is built from
     * userObjectId. The updated timestamp is the signature, so a changed timestamp bypasses the
     * cached photo.
     */
    public static void loadUserPhoto(Context context, ImageView imageView, String userObjectId, String photoIdentifier, int sex, long updated) {
        int resource;

        if (sex == 2) {
            resource = R.drawable.ic_account_unknown;
        } else if (sex == 0) {
            resource = R.drawable.ic_account_circle;
        } else {
            resource = R.drawable.ic_account_circle_woman;
        }

        if (photoIdentifier.isEmpty()) {
            // With no photo, the fallback drawable is loaded as the image itself and also serves
            // as placeholder and error.
            loadImage(context, resource, resource, resource, String.valueOf( updated), imageView);
        } else {
            // URL is host, then path, then /profile_photo/, then the user id with a .jpg suffix;
            // the fallback icon shows while loading and if the request fails.
            loadImage(context, mRemoteConfigHelper.getHost() + mRemoteConfigHelper.getPath() + "/profile_photo/" + userObjectId + ".jpg", resource, resource, String.valueOf(updated), imageView);
        }
    }

    /**
     * Scales so the longer side is at most 800 pixels, keeping the aspect ratio; a bitmap already
     * within bounds is returned unchanged. Example: 1600x1200 gives height 1200/(1600/800)=600, so
     * 800x600. The computed side is truncated by the int cast.
     */
    public static Bitmap bitmapResize(Bitmap bmp) {

        Bitmap result;

        float h = bmp.getHeight();
        float w = bmp.getWidth();

        int maxSide = 800;

        // A square image goes to the else branch and is scaled by height, which gives the same
        // result.
        if (w > h) {
            if (w > maxSide) {
                result = Bitmap.createScaledBitmap(bmp, maxSide, (int) (h / (w / maxSide)), true);
            } else {
                result = bmp;
            }
        } else {
            if (h > maxSide) {
                result = Bitmap.createScaledBitmap(bmp, (int) (w / (h / maxSide)), maxSide, true);
            } else {
                result = bmp;
            }
        }
        return result;
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        // The sample size is rounded, so the result can still exceed 400 pixels, and it is null
        // when the URI cannot be read or decoded.
        return decodeSampledBitmapFromUri(context, uri, 400, 400);
    }

    private static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        // Сначала декодируем с inJustDecodeBounds=true для проверки размеров
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. The stream
        // is then reopened for the real decode, because this one is consumed and closed.
        options.inJustDecodeBounds = true;
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            // If this open fails, the size fields do not exceed the request, so inSampleSize stays
            // 1 and the second attempt proceeds.
            e.printStackTrace();
        }

        // Рассчитайте inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Декодируем растровое изображение с учетом размера
        options.inJustDecodeBounds = false;

        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode; that null is passed on to the
            // caller.
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Divides the shorter side by its requested size and rounds. Example: 3000x2000 against
     * 400x400 gives round(2000/400)=5, which BitmapFactory lowers to the power of two 4, decoding
     * 750x500. A long thin image such as 2000x100 yields 0, which BitmapFactory treats as 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Исходные размеры изображения
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Коэффициент уменьшения считается по меньшей стороне
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }

        return inSampleSize;
    }

}
