package com.thefinestartist.movingbutton;

public final class R {
    public static final class attr {
        public static final int mb_event_volume = 0x7f040186;
        public static final int mb_move_direction = 0x7f040187;
        public static final int mb_movement = 0x7f040188;
        public static final int mb_movement_bottom = 0x7f040189;
        public static final int mb_movement_left = 0x7f04018a;
        public static final int mb_movement_right = 0x7f04018b;
        public static final int mb_movement_top = 0x7f04018c;
        public static final int mb_offset_inner = 0x7f04018d;
        public static final int mb_offset_outer = 0x7f04018e;
        public static final int mb_vibration_duration = 0x7f04018f;
    }

    public static final class dimen {
        public static final int default_offset_inner = 0x7f070075;
        public static final int default_offset_outer = 0x7f070076;
    }

    public static final class id {
        public static final int all = 0x7f09004b;
        public static final int horizontal = 0x7f09018e;
        public static final int horizontal_vertical = 0x7f09018f;
        public static final int still = 0x7f090289;
        public static final int vertical = 0x7f090301;
    }

    public static final class styleable {
        public static final int MovingButton_mb_event_volume = 0;
        public static final int MovingButton_mb_move_direction = 1;
        public static final int MovingButton_mb_movement = 2;
        public static final int MovingButton_mb_movement_bottom = 3;
        public static final int MovingButton_mb_movement_left = 4;
        public static final int MovingButton_mb_movement_right = 5;
        public static final int MovingButton_mb_movement_top = 6;
        public static final int MovingButton_mb_offset_inner = 7;
        public static final int MovingButton_mb_offset_outer = 8;
        public static final int MovingButton_mb_vibration_duration = 9;
        public static final int[] MovingButton = {R.attr.mb_event_volume, R.attr.mb_move_direction, R.attr.mb_movement, R.attr.mb_movement_bottom, R.attr.mb_movement_left, R.attr.mb_movement_right, R.attr.mb_movement_top, R.attr.mb_offset_inner, R.attr.mb_offset_outer, R.attr.mb_vibration_duration};
    }
}
