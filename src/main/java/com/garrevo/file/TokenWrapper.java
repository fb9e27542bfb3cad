package com.garrevo.file;

import com.selrivex.devkit.util.TextCodec;

public class TokenWrapper {
    public String label;
    public String wrapper;
    public String wrap(String token) {
        return TextCodec.encode(String.format("%s%s%s", wrapper, token, wrapper));
    }
}
