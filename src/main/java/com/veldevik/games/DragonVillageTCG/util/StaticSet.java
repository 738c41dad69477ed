package com.veldevik.games.DragonVillageTCG.util;

public class StaticSet {
	public static final int HANDLER_OPEN_TSTORE_IAP		= 6;		// TSTORE 결제
	public static final int HANDLER_REQUEST_NSAWALL		= 5;		// CPI 광고 요청
	public static final int HANDLER_REQUEST_OPEN_LOGIN	= 3;		// HB LOGIN 열기
	public static final int HANDLER_RESULT_LOGIN		= 4;		// HB LOGIN 결과
	public static final int HANDLER_REQUEST_OPEN_MARKET = 0;		// 구글 마켓 열기
	public static final int HANDLER_RESULT_PURCHASE		= 1;		// 구매 성공 메시지 핸들러
	public static final int HANDLER_RESULT_ERROR		= 2;		// 구매 실패 메시지 핸들러
	
	public static final int RC_REQUEST_INAPP_GOOGLE 	= 1001;		// 구글 IAP 구매 결과 requestcode 값 
}
