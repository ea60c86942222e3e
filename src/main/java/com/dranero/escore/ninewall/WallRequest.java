package com.dranero.escore.ninewall;

/**
 * A request of the wall waiting to be sent.
 */
public class WallRequest
{
}
