/*
 * Holds the integer ids of five XML resources under type byte 0x0f, with entry indices 0 through 4
 * in alphabetical order.
 */
package com.bradabex.koudaiji.baoji;

public final class R$xml {

    public static final int com_tencent_ysdk_fileprovider_path = 0x7f0f0000;

    public static final int gdt_file_path = 0x7f0f0001;

    public static final int ksad_file_paths = 0x7f0f0002;

    public static final int ksad_wallpaper = 0x7f0f0003;

    public static final int pangle_file_paths = 0x7f0f0004;

    private R$xml() {
    }
}
