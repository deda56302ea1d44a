/* Stand-in for the swipemenulistview library (not served by any registry here): fills each row's menu. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
