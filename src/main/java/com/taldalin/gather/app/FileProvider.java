/*
 * Empty subclass of the AndroidX FileProvider; all of its behavior comes from the base class.
 */
package com.taldalin.gather.app;

public class FileProvider extends androidx.core.content.FileProvider {

}
