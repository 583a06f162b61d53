/*
 * Lists the ad slots, each tied to a position string. Several constants share a string: both home
 * interstitials and both article-playlist natives. The string alone therefore does not identify
 * the constant.
 */
package com.telritec.mobile.news.entity.advertising;

public enum AdPlacement {
    INTERSTITIAL_SPLASH("hp_interstitiel"),
    INTERSTITIAL_HP("hp_interstitiel"),
    INTERSTITIAL_READER("pdf_interstitiel"),
    INTERSTITIAL_ARTICLE("interstitiel_swippe"),
    BANNER_1("banner_1"),
    BANNER_ARTICLE_TOP("article_banniere"),
    BANNER_ARTICLE_INLINE("article_banniere_inread"),
    BANNER_KIOSK("kiosk_banner"),
    BANNER_WALL("hp_banniere_une"),
    IMU_SECTION_1("imu_hp_1"),
    IMU_SECTION_2("imu_hp_2"),
    IMU_SECTION_3("imu_hp_3"),
    IMU_ARTICLE("article_pave"),
    IMU_WALL("hp_pave_une"),
    NATIVE_AD__SECTION_1("nativead_hp_1"),
    NATIVE_AD__SECTION_2("nativead_hp_2"),
    NATIVE_AD__ARTICLE_PLAYLIST_1("hp_publi_info"),
    NATIVE_AD__ARTICLE_PLAYLIST_2("hp_publi_info"),
    NATIVE_AD_SPONSOR("sponsoring");

    /**
     * Sentinel index meaning "append no suffix". Only this exact value is treated specially.
     */
    public static final int NO_INDEX = -1;

    private String wallyTagsPosition;

    AdPlacement(String wallyTagsPosition) {
        this.wallyTagsPosition = wallyTagsPosition;
    }

    /**
     * Appends the index after an underscore. For example, IMU_SECTION_1 with index 2 gives
     * "imu_hp_1_2", and NO_INDEX returns "imu_hp_1" unchanged. String.format uses the default
     * locale for the number.
     */
    public String getWallyTagsPosition(int index) {
        if (NO_INDEX != index) {
            return String.format("%s_%d", wallyTagsPosition, index);
        }
        return wallyTagsPosition;
    }
}
