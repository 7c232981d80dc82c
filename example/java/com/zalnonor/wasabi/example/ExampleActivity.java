package com.zalnonor.wasabi.example;

import android.app.Activity;
import android.os.Bundle;

import com.zalnonor.wasabi.WasabiApi;

/**
 * What a host app does: its layout holds the SDK's views, and onCreate starts the SDK.
 */
public class ExampleActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example);
        WasabiApi.init(this);
    }
}
