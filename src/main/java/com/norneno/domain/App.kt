package com.norneno.domain

import android.app.Application
import utils.ResourceStrings

class App : Application() {

    private lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        app = this
        ResourceStrings.init(this)
        appComponent = AppComponent(this)
    }

    fun appComponent() = appComponent

    fun component() = appComponent

    companion object {
        private lateinit var app: App

        @JvmStatic
        fun instance() = app
    }
}
