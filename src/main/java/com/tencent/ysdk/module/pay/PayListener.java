package com.tencent.ysdk.module.pay;

/**
 * The game's pay result listener (its callback comes with the pay module).
 */
public interface PayListener {
}
