/*
 * Maps a list entry to the UserAndStatProfil used for sorting.
 */
package com.syranix.free.networkUsers;

import com.syranix.free.cotravelers.model.UserAndStatProfil;

public interface ProfileExtractor {
  UserAndStatProfil extractProfile(Object item);
}
