// Stand-in for the material library's SimpleDialog; only its Builder is used.
package com.rey.material.app;

public class SimpleDialog {
    public static class Builder extends Dialog.Builder {
        public Builder(int style) {
            super(style);
        }
    }
}
