// Stand-in for the ad service's AdSize: an adaptive banner of the given width in dp.
package c5;

import android.content.Context;

public class d_2 {
    public final int width;
    public final int height;

    private d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The adaptive banner size for a width in dp. */
    public static d_2 a(Context context, int width) {
        return new d_2(width, 50);
    }
}
