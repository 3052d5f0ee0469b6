package com.m2w.bancachua;

import com.m2w.game.ScreenConfig;

/**
 * Cuộn danh sách theo chiều dọc và tự dừng ở mục gần nhất.
 */
public final class WheelScroller {

    /**
     * vị trí của vuốt
     */
    int offset;
    /**
     * khoảng cách giữa các mục
     */
    int startOffset;
    /**
     * vận tốc tối đa
     */
    int maxSpeed;
    /**
     * tốc độ cuộn về mục
     */
    int decel;
    /**
     * bộ đếm thời gian
     */
    int cooldown;
    /**
     * cờ chỉ ra nếu người sử dụng đang kéo các thanh cuộn
     */
    boolean dragging;
    /**
     * tốc độ bật lại
     */
    int bounceSpeed;
    /**
     * thiết lập vị trí cuộn
     */
    int[] positions;
    /**
     * vị trí kéo hiện tại
     */
    int current;
    /**
     * vị trí ngón tay
     */
    int target;
    /**
     * vị trí bắt đầu kéo
     */
    int anchor;
    /**
     * true nếu ngón tay chưa di chuyển xa
     */
    boolean snapping;
    /**
     * mục cần cuộn tới, -1 nếu không có
     */
    int snapIndex;
    /**
     * mục hiện tại
     */
    int index;

    /**
     * positions stays null until setPositions, and until then tick does no snapping.
     */
    public WheelScroller() {
        this.maxSpeed = 55;
        this.decel = 10;
        this.cooldown = 10;
        this.dragging = false;
        this.bounceSpeed = 0;
        this.snapping = false;
    }

    /**
     * Ties go to the lower index; if every item is 9999 or more away, or positions is null, this
     * returns 0.
     */
    private int nearestIndex() {
        int nearest = 0;
        int dist = 9999;
        for (int i = 0; positions != null && i < positions.length; i++)
            if (Math.abs((positions[i] - offset)) < dist) {
                dist = Math.abs(positions[i] - offset);
                nearest = i;
            }
        return nearest;
    }

    /**
     * Priority order: follow the finger, then play the bounce, then snap to an item.
     */
    final void tick() {
        if (cooldown >= 0)
            cooldown--;
        if (dragging) {
            if (current > target) {
                // Follows the finger at most maxSpeed per tick.
                int speed = Math.min(maxSpeed, current - target);
                offset -= speed;
                current -= speed;
            } else if (current < target) {
                int speed = Math.min(maxSpeed, target - current);
                offset += speed;
                current += speed;
            }
        } else if (bounceSpeed != 0) {
            // bounceSpeed 6..1 reads the table forward, and -6..-1 applies it mirrored; the steps
            // sum to 0, so the offset ends where it snapped.
            int[] bounce = {-5, -3, -1, 2, 3, 4};
            if (bounceSpeed > 0) {
                offset += bounce[6 - bounceSpeed];
                bounceSpeed--;
            } else {
                offset -= bounce[bounceSpeed + 6];
                bounceSpeed++;
            }
        } else if (positions != null) {
            int index = (snapIndex >= 0 ? snapIndex : nearestIndex());
            int spos = positions[index];

            if (offset > spos) {
                int speed = Math.min(Math.min(decel, (int) (50 * ScreenConfig.scale)), offset - spos);
                offset -= speed;
                // Bounces only when a fast snap (decel above 50) lands exactly on the item.
                if (offset == spos && decel > 50 && bounceSpeed == 0)
                    bounceSpeed = 6;
            } else if (offset < spos) {
                int speed = Math.min(Math.min(decel, (int) (50 * ScreenConfig.scale)), spos - offset);
                offset += speed;
                if (offset == spos && decel > 50 && bounceSpeed == 0)
                    bounceSpeed = -6;
            } else {
                snapIndex = -1;
            }
            // Snap speeds up by 12 scaled pixels per tick until about 80 scaled, capped per step
            // at 50 scaled.
            if (decel < 80 * ScreenConfig.scale)
                decel += 12 * ScreenConfig.scale;
        }
    }

    /**
     * @param ypos vị trí bắt đầu kéo
     */
    final void startDrag(int ypos) {
        dragging = true;
        current = ypos;
        target = ypos;
        cooldown = 8;
        anchor = ypos;
        snapIndex = -1;
        snapping = true;
    }

    /**
     * đặt vị trí của mỗi mục để cuộn đến
     *
     * @param sizes kích thước của mỗi mục
     */
    final void setPositions(int[] sizes) {
        startOffset = 30;
        offset = 0;
        current = -1;
        target = -1;
        snapIndex = -1;
        anchor = -1;
        cooldown = 10;
        bounceSpeed = 0;
        dragging = false;
        snapping = false;
        if (sizes != null) {
            positions = new int[sizes.length];

            // Positions run negative downward; e.g. sizes {100, 200} give 0, -130, -360. An empty
            // array fails here.
            positions[0] = 0;
            for (int i = 1; i < positions.length; i++)
                positions[i] = positions[i - 1] - startOffset - sizes[i - 1];
            this.maxSpeed = (int) (65.0f * ScreenConfig.scale);
        } else {
            this.maxSpeed = 9999;
            positions = null;
        }
    }

    /**
     * @param ypos nơi người sử dụng ngón tay
     */
    final void drag(int ypos) {
        if (dragging) {
            target = ypos;
            if (Math.abs((anchor - ypos)) > 35 * ScreenConfig.scale)
                snapping = false;
        }
    }

    /**
     * @param ypos nơi người sử dụng bỏ ngón tay
     */
    final void release(int ypos) {
        if (dragging) {
            decel = (int) (10 * ScreenConfig.scale);
            bounceSpeed = 0;
            dragging = false;
            current = -1;
            target = -1;
            // A fling is a release within cooldown ticks of startDrag (8) after moving over 35
            // scaled pixels; it steps one item past the nearest in the drag direction. With no
            // positions there is no item to step to.
            if (positions != null && cooldown > 0 && Math.abs(anchor - ypos) > 35 * ScreenConfig.scale) {
                snapIndex = nearestIndex();
                // Finger moved up, so the list advances to the next item.
                if (anchor > ypos) {
                    if (snapIndex < positions.length - 1)
                        snapIndex++;
                } else if (snapIndex > 0) {
                    snapIndex--;
                }
            }
            if (snapIndex != -1)
                index = snapIndex;
            else
                index = nearestIndex();
        }
    }
}
