/*
 * Wraps a Glide image load into an inner TopFillImageView, with an optional centered progress
 * spinner. loadUrl rewrites the address, swaps in the configured placeholder for an empty,
 * rejected or previously failed address, applies scale type, animation, cache and blur options,
 * and registers this view as the request listener. On failure the listener remembers the failed
 * address and posts one placeholder load; a later success allows that retry again. Both callbacks
 * hide the spinner, and no request starts once the hosting activity is finishing or destroyed.
 */
package com.norneno.presentation.base.view

import android.app.Activity
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.NorneNo.NNSakura.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.crashlytics.CrashlyticsManager
import preferences.AppConfig
import com.bumptech.glide.load.DataSource
import graphics.ColorFilterUtils
import image.TopFillImageView
import java.net.URL
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import transform.BlurTransform
import extensions.dimenPx
import extensions.hide as makeGone
import extensions.show as makeVisible
import extensions.tintColor

class WebImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), RequestListener<Drawable>
{

    /**
     * Added to the frame after the progress container, so it is drawn on top of it.
     */
    val imageView = TopFillImageView (context)
    private val progressContainer = FrameLayout(context)
    /**
     * Address of the last request that failed before the placeholder retry; loadUrl compares
     * against it so it does not request the same failing address again.
     */
    private var fallbackUrl: String? = null

    private var loading: Boolean = true

    /**
     * True while one placeholder retry is still allowed; it is cleared when the retry is scheduled
     * and set again by each successful load.
     */
    private var fallbackPending: Boolean = true

    /**
     * The model actually passed to Glide, which may differ from the caller's url after the
     * rewriting in loadUrl.
     */
    private var currentUrl: String? = null

    init
    {
        progressContainer.makeGone()
        addView(progressContainer)

        val progressBar = ProgressBar(context)
        progressBar.layoutParams = FrameLayout.LayoutParams(
            context.dimenPx(R.dimen.image_loader_height_width),
            context.dimenPx(R.dimen.image_loader_height_width),
            Gravity.CENTER
        )

        progressContainer.addView(progressBar)

        // SRC_IN paints the spinner's indeterminate drawable in the theme tint color.
        ColorFilterUtils
            .applyColorFilter(
                progressBar.indeterminateDrawable,
                context.tintColor(),
                ColorFilterUtils.Mode.SRC_IN
            )

        showImageView()

        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        addView(imageView)
    }

    private fun showImageView()
    {
        imageView.setBackgroundColor(Color.TRANSPARENT)
        progressContainer.makeGone()
        imageView.makeVisible()
    }

    /**
     * Contexts that are not an Activity count as alive, so only a finishing or destroyed activity
     * blocks loading.
     */
    private val isActivityAlive: Boolean
        get()
        {
            val activity = context

            return if (activity is Activity)
            {
                val isDestroyed = activity.isDestroyed

                !isDestroyed && !activity.isFinishing
            }
            else true
        }

    /**
     * Trace: a broken address fails, fallbackUrl takes that address and the placeholder load is
     * posted. If the placeholder fails too, fallbackPending is already false, so the image view is
     * simply shown. Returning false lets Glide go on with its normal failure handling on the
     * target.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean
    {
        loading = false

        // Retry once with the placeholder image
        if (fallbackPending && AppConfig.placeholderUrl() != null)
        {
            fallbackUrl = currentUrl
            fallbackPending = false
            // Posting starts the placeholder request on a later main-loop pass, after this
            // callback has returned.
            post { loadFallbackUrl(this) }
        }
        else
            showImageView ()

        return false
    }

    private fun loadFallbackUrl(view: WebImageView)
    {
        view.loadUrl(
            AppConfig.placeholderUrl(), false, 0,
            ImageView.ScaleType.FIT_CENTER
        )
    }

    /**
     * Returning false lets Glide still set the drawable on the target itself.
     */
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean
    {
        loading = false

        fallbackPending = true

        showImageView()

        return false
    }

    fun setDrawable(
        drawable: Drawable?,
        scaleType: ImageView.ScaleType? = ImageView.ScaleType.CENTER_INSIDE
    )
    {
        imageView.scaleType = scaleType
        imageView.setImageDrawable(drawable)
    }

    @SuppressLint("CheckResult")
    fun loadUrl(
        url: String?,
        showProgressWhenStart: Boolean = false,
        blurRadius: Int = 0,
        scaleType: ImageView.ScaleType? = null,
        dontAnimate: Boolean = false,
        skipMemoryCache: Boolean = false
    )
    {
        if (showProgressWhenStart)
            showProgress()

        // The host prefix is matched ignoring case, and only its first occurrence is replaced;
        // other addresses pass through unchanged.
        currentUrl = url?.let {
            if (it.contains("http://images-host.example", true))
                it.replaceFirst(
                    "http://images-host.example", "http://m.images-host.example",
                    true
                )
            else
                it
        }

        url?.let {
            try
            {
                // The original url is parsed, not the rewritten one; a malformed address is logged
                // and keeps its rewritten value.
                val host = URL(url).host

                // URLs whose host contains an underscore are not loaded
                if (host?.contains("_") == true)
                    currentUrl = null
            } catch(e: Exception)
            {
                CrashlyticsManager.logThrowable(e)
            }
        }

        var actualScaleType = scaleType

        // A null or empty url, or one whose address failed before, loads the placeholder with
        // FIT_CENTER and ignores the caller's scale type.
        if (url.isNullOrEmpty() || currentUrl == fallbackUrl)
        {
            // Because null equals null, a url rejected for its host also lands here while
            // fallbackUrl is still null.
            actualScaleType = ImageView.ScaleType.FIT_CENTER
            currentUrl = AppConfig.placeholderUrl()
        }

        if (!isActivityAlive)
            return

        with(Glide.with(this).load(currentUrl).skipMemoryCache(skipMemoryCache).listener(this))
        {
            // A null scale type, which is the default, and any type not listed here apply no
            // transformation.
            when (actualScaleType)
            {
                ImageView.ScaleType.CENTER_CROP -> centerCrop()
                ImageView.ScaleType.CENTER_INSIDE -> centerInside()
                ImageView.ScaleType.FIT_CENTER -> fitCenter()
                else -> dontTransform()
            }

            loading = true

            if (dontAnimate)
                dontAnimate()

            // A radius below 1 means no blur. From API 31 the blur is a render effect on the view
            // at 1.5 times the radius, so 10 becomes 15f, and a load without blur clears it. Older
            // versions transform the bitmap instead.
            if (blurRadius >= 1)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                {
                    val radius = (blurRadius * 1.5).toFloat()

                    imageView.setRenderEffect(RenderEffect.createBlurEffect(
                        radius, radius, Shader.TileMode.CLAMP
                    ))
                }
                else
                    transform(BlurTransform(context, blurRadius))
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                imageView.setRenderEffect(null)

            into(imageView)
        }
    }

    fun setTopFill(topFill: Boolean)
    {
        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.setTopFill(topFill)
    }

    fun setImageBackgroundColor(@ColorInt color: Int)
    {
        imageView.setBackgroundColor(color)
    }

    fun setImageSize(
        width: Int,
        height: Int
    )
    {
        imageView.setImageSize(width, height)
    }

    /**
     * Only shows the spinner; showImageView, run from the load callbacks, is what hides it again.
     */
    private fun showProgress()
    {
        progressContainer.makeVisible()
    }
}
