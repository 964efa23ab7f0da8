/*
 * Integer result codes as static final int constants. OK is 0 and every other code is negative,
 * grouped into bands by area, such as -100 to -151 for socket, stream, zlib and WebSocket, -500 to
 * -702 for file, service, HTTP and proxy, and -1000 and below for the client protocols. No two
 * constants share a value, so each code maps back to a single name.
 */
package com.evnezo.NFoundation;

public class NResult {
	/**
	 * OK is the only code that is not negative, so a sign check separates success from failure for
	 * any of these values.
	 */
	public static final int
					OK = 0;
	/**
	 * Generic failures from -1 to -16 with gaps: -3, -11 and -12 are declared in the next block,
	 * so reading this run needs both blocks. UserResultStart, at -999999, is lower than every
	 * other code, the next lowest being GS_UnknownError at -99999.
	 */
	public static final int 
					UserResultStart = -999999,
					Fail = -1,
					Timeout = -2,
					Overflow = -4,			
					InvalidArgs = -5,
					Incomplete = -6,
					NotImpl = -7,
					NoPermission = -8,
					NotFound = -9,
					InsufficientData = -10,
					AuthRestriction = -13,
					BadHandle =-14,
					SharingViolation = -15,
					WrongPassword = -16;
					
	/**
	 * Fills the gaps at -3, -11 and -12 in the block above, and adds Terminate at -50, apart from
	 * the -1 to -16 run.
	 */
	public static final int
					Cancelled = -3,
					Corrupted = -12,
					ImportFailed = -11,
					Terminate = -50;

	/**
	 * Stream codes inside the socket band: EOF -103 and Buffer_Full -110 are the two values the
	 * Socket_ block skips between -100 and -112, and NotReady -120 lies just past that block.
	 */
	public static final int
					NotReady = -120,
					EOF = -103,
					Buffer_Full = -110;

	/**
	 * Service codes -550 to -553, just after the File_ band that ends at -509.
	 */
	public static final int
					Service_Exists = -550,
					Service_MarkedForDelete = -551,
					Service_DoesNotExist = -552,
					Service_AlreadyRunning = -553;

	/**
	 * File codes -500 to -509 without gaps; the proxy codes after this block take -700 to -702.
	 */
	public static final int
					File_IOError = -500,
					File_AccessDenied = -501,
					File_Busy = -502,
					File_Exists = -503,
					File_ReadOnlyFS = -504,
					File_InsufficientPermissions = -505,
					File_NoEntry = -506,
					File_QuotaExceeded = -507,
					File_TooBig = -508,
					File_NoFreeSpace = -509;

	//proxy errors
	public static final int Proxy_Error = -700,
					Proxy_AuthFail = -701,
					Proxy_NoValidAuth = -702;

	/**
	 * ZLib codes -130 and -131 fall between NotReady at -120 and the WebSocket codes at -150.
	 */
	public static final int ZLibError = -130,
					ZLibBufError = -131;

	/**
	 * HTTP codes -600 to -605, one hundred below the File_ band.
	 */
	public static final int HTTP_Fail = -600,
					HTTP_ServerError = -601,
					HTTP_RequestURITooLong = -602,
					HTTP_BadRequest = -603,
					HTTP_Unauthorized = -604,
					HTTP_NoInternetConnection = -605;

	/**
	 * Location codes -13000 to -13002, one thousand below the SSL band.
	 */
	public static final int Location_Unknown = -13000,
					Location_Denied = -13001,
	        			Location_NoProvidersInstalled = -13002;
	
	/**
	 * RFBClient_ codes are spread over several blocks: -2000 to -2004 and -2010 here, session
	 * -2006 to -2009, authentication -2050 to -2060, reconnect -2070, and connection -1500 to
	 * -1504. No block uses -2005.
	 */
	public static final int
					RFBClient_ProtocolVersionStringInvalid = -2000,
					RFBClient_ProtocolVersionUnsupported = -2001,
					RFBClient_ManagementApplicationIsOpen = -2002,
					RFBClient_ExtendedSecurityError = -2003,
					RFBClient_OnlyInFullVersion = -2004,
					RFBClient_AuthRequired = -2010;

	//authentication errors
	public static final int
					RFBClient_AuthFailed = -2050,
					RFBClient_AuthTooMany = -2051,
					RFBClient_AuthWrongAuthType = -2052,
					RFBClient_AuthAppleAskDenied = -2053,
					RFBClient_AuthAppleConnectItself = -2054,
					RFBClient_AuthAMTAuditLogFailure = -2055,
					RFBClient_AuthAMTClientBusy = -2056,
					RFBClient_AuthAMTUnsupported = -2057,
					RFBClient_AuthContinue = -2058,
					RFBClient_AuthUnsupportedVeNCryptVersion = -2059,
					RFBClient_AuthUnsupportedVeNCryptAuthScheme = -2060;
	
	/**
	 * Reconnect failure at -2070 leaves -2061 to -2069 unused after the authentication block.
	 */
	public static final int
					RFBClient_ReconnectFailed = -2070;
	
	//session errors
	public static final int
					RFBClient_BadSignature = -2008,
					RFBClient_NoSupportedConnections = -2009,
					RFBClient_ConnectionClosedByRemoteUser = -2006,
					RFBClient_InvalidServerData = -2007;	

	//connection errors
	public static final int
					RFBClient_AddressResolveError = -1500,
					RFBClient_ConnectionTimeoutError = -1501,
					RFBClient_ConnectionError = -1502,
					RFBClient_ConnectingToItself = -1503,
					RFBClient_InReconnect = -1504;
	
	//socket errors
	public static final int
					Socket_AddressInUse = -100,
					Socket_InProgress = -101,
					Socket_Empty = -102,
					Socket_ConnectionRefused = -104,
					Socket_HostUnreachable = -105,
					Socket_ConnectionResetByPeer = -106,
					Socket_HostIsDown = -107,
					Socket_NotConnected = -108,
					Socket_BrokenPipe = -109,
					Socket_NetworkIsDown = -111,
					Socket_NetworkIsUnreachable = -112;

	/**
	 * SSL codes -12000 to -12004. The RDP blocks that follow run -3000 to -3014 with the MSRDP
	 * auth codes, -3030 to -3036, -3100 to -3104 without -3101, and -3200 to -3210. RXP_ runs
	 * -10100 to -10133 without -10105.
	 */
	public static final int				
					SSLFail = -12000,
			        			SSLInvalidCertificateChain = -12001,
			        			SSLInvalidCommonName = -12002,
					SSLZeroDepthSelfSigned = -12003,
					SSLInvalidAltName = -12004;


	//RDP errors
	public static final int
					RDPNeedReconnect = -3000,
					RDPInitiatedDisconnect = -3001,
					RDPInitiatedLogOff = -3002,
					RDPIdleTimeout = -3003,
					RDPLogonTimeout = -3004,
					RDPDisconnectedByOtherConnection = -3005,
					RDPServerDeniedConnection = -3006,
					RDPServerInsufficientPrivileges = -3007,
					RDPServerFreshCredentialsRequired = -3008,
					RDPInitiatedDisconnectByUser = -3009,
					RDPLogoffByUser = -3010,
					RDPLicensingFailed = -3011;

	//RDP RAIL errors
	public static final int
					RDPRailNotInAllowList = -3100,
					RDPRailFileNotFound = -3102,
					RDPRailSessionLocked = -3103,
					RDPRailFail = -3104;

	//MSRDP auth errors
	public static final int
					RDP_Auth_PasswordMustChange = -3012,
	        			RDP_TLSConnectError = -3013,
	        			RDP_Auth_NoLogonServers = -3014;

	//MSRDP disconnect reasons
	public static final int
					MSRDP_NoComponent = -3200,
					MSRDP_OldComponent = -3201,
					MSRDP_NLARequired = -3202,
					MSRDP_ExtendedError = -3203,
					MSRDP_FatalError = -3204,
					MSRDP_LicensingFailed = -3205,
					MSRDP_AccountDisabled = -3206,
					MSRDP_AccountLocked = -3207,
					MSRDP_AccountRestriction = -3208,
					MSRDP_PasswordExpired = -3209,
					MSRDP_PasswordMustChange = -3210;

	//RDP Gateway errors
	public static final int
					RDPGateway_ConnectError = -3030,
					RDPGateway_AuthenticationFailed = -3031,
					RDPGateway_RAPAccessDenied = -3032,
					RDPGateway_NAPAccessDenied = -3033,
					RDPGateway_RPCError = -3034,
					RDPGateway_TSConnectFailed = -3035,
					RDPGateway_TSInternalError = -3036;

	//SSH errors
	public static final int
					SSHFail = -2105,
					SSHNegotiationFail = -2106,
					SSHPublicKeyUnverified = -2107,
					SSHAuthenticationFailed = -2108,
					SSHPasswordExpired = -2109,
					SSHUnsupportedAuthScheme = -2110,
					SSHFileNotFound = -2111,
					SSHChannelFail = -2112,
					SSHChannelRequestDenied = -2113,
	        			SSHKEXFail = -2114,
	        			SSHNoPrivateKey = -2115;

	//RXP errors
	public static final int
					RXP_RelayStartFail = -10100,
					RXP_ChannelError = -10101,
					RXP_NoPermission = -10102,
					RXP_UnexpectedMessage = -10103,
					RXP_BrokenMessage = -10104,
					RXP_ServerError = -10106,
					RXP_WrongAuthMethod = -10107,
					RXP_GracefulClose = -10108,
					RXP_AskAuthTimeout = -10109,
					
					RXP_VideoEncoderFail = -10110,
					RXP_VideoDecoderFail = -10111,
					RXP_VideoDecoderInvalidSession = -10112,
					RXP_SoundNoDriver = -10113,
					RXP_SoundDefaultDeviceSetupFail = -10114,
					RXP_NVSOpenCLFail = -10115,
					RXP_VideoInFail = -10116,
					RXP_AgentTooOld = -10117,
					RXP_SessionChange = -10118,
					RXP_NoConsoleSession = -10119,
					RXP_VideoDecoderNotFound = -10120,
					RXP_ConsoleLocked = -10121,
					RXP_NoAuthTypes = -10122,
					RXP_SoundReinit = -10123,
					RXP_FTRequestDenied = -10124,
					RXP_DisplayIsCaptured = -10125,
					RXP_RecordedReconnect = -10126,
					RXP_IncompatibleVersion = -10127,
					RXP_SessionFinished = -10128,
					RXP_TimeBan = -10129,
					RXP_NoMediaFoundation = -10130,
					RXP_NoUserSession = -10131,
					RXP_FailedToCreateSession = -10132,
					RXP_DisplayStreamNoPermission = -10133;
	
	
	//Framebuffer errors
	public static final int
					Framebuffer_UnsupportedColorDepth = -1000,
					Framebuffer_InvalidMessageFormat = -1001,
					Framebuffer_DecoderInternalError = -1002,
					Framebuffer_InvalidUpdatingRegion = -1003;
	
	//GS
	public static final int
					GS_WrongMachineUID = -10001,
					GS_TargetMachineOffline = -10002,
					GS_NoTunnelsFromServer = -10003,
					GS_WrongRequest = -10004,
					GS_WrongSession = -10005,
					GS_WrongLogin = -10006,
					GS_AccessCodeRequired = -10007,
					GS_WrongAccessCode = -10008,
					GS_UpgradeRequired = -10009,
					GS_WrongComputerIDOrAccessCode = -10010,
					GS_TooManyConnects = -10011,
					GS_AuthFailed = -10012,
					GS_UnhandledRequest = -10013,
					GS_OneTimeTokenExpired = -10014,
					GS_OlderHyperConnection = -10052,
					GS_NewerHyperConnection = -10053,
					GS_NoInternet = -10054,
					GS_NoTunnelsCanBeConnected = -10055,
					GS_NoLocationManager = -10056,
	        				GS_NoPermission = -10057;
	/**
	 * GS_UnknownError sits far below the GS_ block above, which runs -10001 to -10014 and -10052
	 * to -10057.
	 */
	public static final int
					GS_UnknownError = -99999;

	/**
	 * GS_NotLoggedIn at -30001 and GS_LongpollTimeout at -30000 share the -30000 band, declared in
	 * descending order.
	 */
	public static final int
					GS_NotLoggedIn = -30001;

	public static final int
					GS_LongpollTimeout = -30000;

	/**
	 * GS storage codes take their own -40000 band.
	 */
	public static final int
					GS_StorageFileNotFound = -40001,
					GS_StorageCursorNotFound = -40002;

	/**
	 * RXA_ codes -15000 and -15001, separate from the RXP_ band.
	 */
	public static final int
					RXA_NoGuiSession = -15000,
	        			RXA_TaskAlreadyStarted = -15001;
	
	/**
	 * AMT codes -2200 to -2203 are distinct values from RFBClient_AuthAMTAuditLogFailure,
	 * RFBClient_AuthAMTClientBusy and RFBClient_AuthAMTUnsupported at -2055 to -2057, so a check
	 * for one set does not match the other.
	 */
	public static final int
					AMTAuthFailed = -2200,
					AMTAuthAuditLogFailure = -2201,
					AMTAuthClientBusy = -2202,
					AMTAuthUnsupported = -2203;

	/**
	 * DX_ codes -4000 to -4003, the only codes in the -4000 band.
	 */
	public static final int
					DX_DeviceRemoved = -4000,
					DX_DeviceReset = -4001,
					DX_DeviceLost = -4002,
					DX_DeviceOccluded = -4003;
	
	/**
	 * WebSocket frame codes -150 and -151, just below the zlib codes at -130.
	 */
	public static final int
					WebSocket_ControlFrame = -150,
	        			WebSocket_TextFrame = -151;
	
}
