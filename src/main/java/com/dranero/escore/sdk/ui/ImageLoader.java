/*
 * Loads a drawable image from a classpath resource, located either through a class the caller
 * passes in or through this class itself. Any exception or out-of-memory error while opening or
 * decoding the resource is logged and turned into a null result, so every caller has to handle
 * null.
 */
package com.dranero.escore.sdk.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.AlsaLia.net.engine.LogUtil;

import java.io.InputStream;

public class ImageLoader
{  
	public static Drawable fetchDrawable(Class resourceClass, String name) {  
	    // Try-with-resources closes the stream once decoding finishes, and the resource name is
	    // also passed on as the drawable's source name.
	    try (InputStream stream = resourceClass.getResourceAsStream(name)) {  
	       return BitmapDrawable.createFromStream(stream, name);  
	    } catch (Exception e) {  
	    	LogUtil.error("[ERR]", "fetchDrawable: " +e);  
	       return null;  
	    } catch (OutOfMemoryError e) {
	    	LogUtil.error("[ERR]", "fetchDrawable: " +e);  
	    	return null;
	    }
	}  
	
	public static Drawable fetchDrawable(String name) {
        // A relative name such as "detail_back.png" resolves against this class's own package on
        // the classpath.
        try (InputStream stream = ImageLoader.class.getResourceAsStream(name)) {
                return BitmapDrawable.createFromStream(stream, name);
        } catch (Exception e) {
        	LogUtil.error("[ERR]", "fetchDrawable: " +e);  
                return null;
        } catch (OutOfMemoryError e) {
        	LogUtil.error("[ERR]", "fetchDrawable: " +e);  
        	return null;
        }
	}
}
