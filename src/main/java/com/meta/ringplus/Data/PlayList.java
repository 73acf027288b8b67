package com.meta.ringplus.Data;

/**
 * One entry of MusicService's play list; the service plays a single track, so it reads none yet.
 */
public class PlayList {
}
