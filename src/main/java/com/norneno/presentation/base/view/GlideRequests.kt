package com.norneno.presentation.base.view

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import android.graphics.Bitmap

// Glide's request options under the short names that WebImageView calls them by.

fun <T> RequestBuilder<T>.o0(skip: Boolean): RequestBuilder<T> = skipMemoryCache(skip)

fun <T> RequestBuilder<T>.e(): RequestBuilder<T> = centerCrop()

fun <T> RequestBuilder<T>.f(): RequestBuilder<T> = centerInside()

fun <T> RequestBuilder<T>.n(): RequestBuilder<T> = fitCenter()

fun <T> RequestBuilder<T>.l(): RequestBuilder<T> = dontTransform()

fun <T> RequestBuilder<T>.h(): RequestBuilder<T> = dontAnimate()

fun <T> RequestBuilder<T>.r0(transformation: Transformation<Bitmap>): RequestBuilder<T> = transform(transformation)
