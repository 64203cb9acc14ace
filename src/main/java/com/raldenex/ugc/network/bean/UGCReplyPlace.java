package com.raldenex.ugc.network.bean;

import java.util.Objects;

/** A section title row in a detail list; rows with the same text are equal. */
public class UGCReplyPlace {
    public String desc;

    @Override
    public boolean equals(Object o) {
        return o instanceof UGCReplyPlace && Objects.equals(desc, ((UGCReplyPlace) o).desc);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(desc);
    }
}
