/*
 * Holds one chat partner as a conversation entry: the two post ids that link the conversation, the
 * partner's user id, name, picture address, route, push token, travel schedule and count of unseen
 * messages. Every field except the id is set only through the constructor and then read through
 * getters, while setId lets the id be replaced afterwards.
 */
package com.syranix.free.classic.chat.dataBase;

import com.syranix.free.classic.model.TravelSchedule;

public class ChatUser {
	private Long id;
	private Long myPostId;
	private Long otherPostId;
	private String userName;
	private String pictureAddress;
	private Long userId;
	private String departure;
	private String destination;
	/**
	 * The push token that the message sender reads to address a message to this partner, alongside
	 * the two post ids.
	 */
	private String gcmId;
	private TravelSchedule schedule;
    private int unseenMessageNbr;

	public ChatUser(Long id, Long myPostId, Long otherPostId, Long userId, String userName,
                    String pictureAddress, TravelSchedule schedule, String departure, String destination,
                    String gcmId, int unseenMessageNbr) {


        this.id = id;
		this.myPostId = myPostId;
		this.otherPostId = otherPostId;
		this.userId= userId;
		this.userName = userName;
		this.pictureAddress = pictureAddress;
		this.schedule = schedule;
		this.departure = departure;
		this.destination = destination;
		this.gcmId = gcmId;
        this.unseenMessageNbr = unseenMessageNbr;
    }

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMyPostId() {
		return myPostId;
	}

	public Long getOtherPostId() {
		return otherPostId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPictureAddress() {
		return pictureAddress;
	}

	public Long getUserId() {
		return userId;
	}

	public String getDeparture() {
		return departure;
	}

	public String getDestination() {
		return destination;
	}

	public String getGcmId() {
		return gcmId;
	}

	public TravelSchedule getSchedule() {
		return schedule;
	}

    public int getUnseenMessageNbr() {
        return unseenMessageNbr;
    }
}
