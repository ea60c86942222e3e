package com.dranero.escore.sdk.widget;

/**
 * A dialog of the detail screen.
 */
public class AppDialog
{
}
