// Stand-in for the XUpdate library's update-error listener (not served).
package com.xuexiang.xupdate.a;

import com.xuexiang.xupdate.entity.UpdateError;

public interface b {
    void a(UpdateError error);
}
