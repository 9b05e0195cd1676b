package com.norneno.domain

import android.app.Application
import utils.ResourceStrings

class App : Application() {

    /** Made on first use: the order widget's provider may be made, and asks for it, before onCreate. */
    private val appComponent by lazy { AppComponent(this) }

    init {
        app = this
    }

    override fun onCreate() {
        super.onCreate()
        ResourceStrings.init(this)
    }

    fun appComponent() = appComponent

    fun component() = appComponent

    companion object {
        private lateinit var app: App

        @JvmStatic
        fun instance() = app
    }
}
