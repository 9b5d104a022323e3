/*
 * Serializable description of a creative's media. It holds a type string and a params block with
 * size, scale, position, fit, source and base, and int flags for full screen, the close button and
 * webview opening.
 */
package com.teltenix.model;

import com.renvivel.netlib.json.JsonInterface;

import java.io.Serializable;

public class CreativeMediaData implements JsonInterface, Serializable {

    public String type;
    public MediaParams params;

    public static class MediaParams implements Serializable {

        public int fullScreen;
        public int width;
        public int height;
        public float scale;

        /**
         * Position is a non-static inner class, so each instance keeps a reference to its
         * enclosing MediaParams.
         */
        public class Position implements Serializable {

            public float x;
            public float y;
        }

        public Position position;
        public String fit;
        public String src;
        public String baseOn;
        public int showCloseButton;
        public String interactJson;
        public int clickOpenWebview;

        public String key;
    }
}
