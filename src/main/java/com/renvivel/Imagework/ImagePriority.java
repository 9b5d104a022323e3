package com.renvivel.Imagework;

import com.bumptech.glide.Priority;

public enum ImagePriority {
    HIGH(Priority.HIGH);

    private Priority priority;

    private ImagePriority(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }
}
