package com.garrevo.file;

import com.selrivex.devkit.util.Md5Util;

public class TokenWrapper {
    public String label;
    public String wrapper;
    public String wrap(String token) {
        return Md5Util.md5Hex(String.format("%s%s%s", wrapper, token, wrapper));
    }
}
