/*
 * The user's fudou balance and two incomes, held as doubles that stay 0.0 until filled; each
 * getter returns its field unchanged.
 */
package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** The user's video money: fudou balance and incomes. */
public class VideoMoneyModule implements Serializable {
    public double fudouBalance;
    public double shortVideoIncome;
    public double liveStreamingIncome;

    public double getFudouBalance() {
        return fudouBalance;
    }

    public double getShortVideoIncome() {
        return shortVideoIncome;
    }

    public double getLiveStreamingIncome() {
        return liveStreamingIncome;
    }
}
