/*
 * Presents a tree node as a WebDAV or JSON resource by forwarding name, id, dates and credentials
 * to the wrapped GenericNode and its user context. It also keeps at most one lock in memory on
 * each wrapper instance. URLs are built by walking up the node's parents, always in the same
 * resource type. Subclasses write HTML pages by calling printTop, then printMiddle, then
 * printBottom on a Page, and they reuse the shared request parameter names declared here.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.Auth;
import com.bradmcevoy.http.DigestResource;
import com.bradmcevoy.http.LockInfo;
import com.bradmcevoy.http.LockResult;
import com.bradmcevoy.http.LockTimeout;
import com.bradmcevoy.http.LockToken;
import com.bradmcevoy.http.LockableResource;
import com.bradmcevoy.http.Request;
import com.bradmcevoy.http.exceptions.LockedException;
import com.bradmcevoy.http.exceptions.NotAuthorizedException;
import com.bradmcevoy.http.exceptions.PreConditionFailedException;
import com.bradmcevoy.http.http11.auth.DigestGenerator;
import com.bradmcevoy.http.http11.auth.DigestResponse;
import com.talbetor.bridge.client.UserSession;
import com.talbetor.launcher.ClientProxyOptions;
import com.talbetor.mbeanshell.tree.GenericNode;
import com.talbetor.mbeanshell.tree.files.DetailFile;
import com.talbetor.mbeanshell.tree.folders.RootFolder;
import com.sudothought.html.HTML;
import com.sudothought.html.Page;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Adapts a node so that it looks like a DavResource.
 *
 */
public abstract class NodeWrapper
	    implements LockableResource, DigestResource

	{
	private static final Logger logger = Logger.getLogger( NodeWrapper.class );

	/**
	 * The realm sent to clients is the user group name joined to this value with "@".
	 */
	public static final String        REALM          = "webdav-realm.example";
	public static final String        HOME_FOLDER    = "home";
	public static final String  PARENT_FOLDER  = "[../%s]";
	public static final String  TXT_SUFFIX     = ".txt";
	public static final String  HTML_SUFFIX    = ".html";
	public static final String  CANCEL         = "cancel";
	public static final String  CONTINUE       = "continue";
	public static final String  SYSTEM_MSG     = "systemMsg";
	public static final String  RETURN_TYPE    = "returnType";
	public static final String  RESULTS        = "results";
	public static final String  NEXT_URL       = "nextUrl";
	public static final String  GOTO_PARENT    = "gotoParent";

	/**
	 * Form field names that the HTML forms write and that the form handlers read back; numbered
	 * arguments are written as FORM_ARG plus an index, such as "arg0".
	 */
	public static final String  FORM_MODE      = "mode";
	public static final String  FORM_ELEMENT   = "elem";
	public static final String  FORM_ARG       = "arg";

	/**
	 * The lock lives only on this wrapper object. It is null when the resource is unlocked and is
	 * replaced on every lock or refresh call.
	 */
	private NodeLock lock    = null;

	private final GenericNode node;
	private final ResourceType          resourceType;

	protected NodeWrapper( final GenericNode node,
						   final ResourceType resourceType )
		{
		this.node = node;
		this.resourceType = resourceType;
		}

	public GenericNode getNode()
		{
		return this.node;
		}

	public ResourceType getResourceType()
		{
		return this.resourceType;
		}

	public boolean isJsonResource()
		{
		return getResourceType().isJsonResource();
		}

	public Date getCreateDate()
		{
		return getNode().getWebDavCreated();
		}

	public String getUniqueId()
		{
		return getNode().getUid();
		}

	public int getFolderOrder()
		{
		return getNode().getFolderOrder();
		}

	public String getName()
		{
		return getNode().getNodeName();
		}

	/**
	 * For a group named "ops" the result is "ops@" followed by REALM.
	 */
	protected String getRealm( final String groupName )
		{
		return String.format( "%s@%s", groupName, REALM );
		}

	public String getRealm()
		{
		return getRealm( getUserContext().getUserGroupName() );
		}

	/**
	 * Every call returns the current time, not a time stored on the node.
	 */
	public Date getModifiedDate()
		{
		return new Date();
		}

	public String checkRedirect( final Request request )
		{
		return null;
		}

	private NodeLock getLock()
		{
		return this.lock;
		}

	public String getUserName()
		{
		return getUserContext().getUserName();
		}

	public String getPassword()
		{
		return getUserContext().getPassword();
		}

	public GenericNode getRootNode()
		{
		return getNode().getNode( RootFolder.class );
		}

	/**
	 * Builds a new token on each call from the stored lock's id, info and seconds, in the same way
	 * as makeToken.
	 */
	public LockToken getCurrentLock()
		{
		if ( this.lock == null )
			return null;
		return new LockToken( getLock().getLockId(),
							  getLock().getLockInfo(),
							  new LockTimeout( getLock().getSeconds() ) );
		}

	/**
	 * Any lock already held on this wrapper is overwritten without a check, and the new lock id is
	 * a random UUID.
	 */
	public LockResult lock( final LockTimeout timeout,
							final LockInfo lockInfo )
			throws NotAuthorizedException, PreConditionFailedException, LockedException
		{
		// The requested timeout is resolved with a default of 60 seconds and a maximum of one
		// hour. The date and seconds it yields are stored in the lock and echoed in the returned
		// token.
		final LockTimeout.DateAndSeconds lockedUntil = timeout.getLockedUntil( 60L, 60 * 60L );
		this.lock = new NodeLock( lockedUntil.date,
								  UUID.randomUUID().toString(),
								  lockedUntil.seconds,
								  lockInfo );

		final LockTimeout lockTimeout = new LockTimeout( lockedUntil.seconds );
		final LockToken token = new LockToken( getLock().getLockId(), lockInfo, lockTimeout );
		return LockResult.success( token );
		}

	/**
	 * The call fails with a RuntimeException unless a lock exists and its id matches the token.
	 * NodeLock.refresh returns the lock that replaces the stored one.
	 */
	public LockResult refreshLock( final String token )
			throws NotAuthorizedException, PreConditionFailedException
		{
		if ( getLock() == null )
			throw new RuntimeException( "not locked" );
		if ( !getLock().getLockId().equals( token ) )
			throw new RuntimeException( "invalid lock id" );
		this.lock = getLock().refresh();
		final LockToken tok = makeToken();
		return LockResult.success( tok );
		}

	private LockToken makeToken()
		{
		return new LockToken( getLock().getLockId(), getLock().getLockInfo(),
							  new LockTimeout( getLock().getSeconds() ) );
		}

	/**
	 * Unlocking a resource with no lock is only logged. A token that does not match the stored
	 * lock id throws, and the lock is then kept.
	 */
	public void unlock( final String tokenId )
			throws NotAuthorizedException, PreConditionFailedException
		{
		if ( getLock() == null )
			{
			logger.warn( "Request to unlock non-locked resource" );
			return;
			}
		if ( !getLock().getLockId().equals( tokenId ) )
			throw new RuntimeException( "Invalid lock token" );
		this.lock = null;
		}

	/**
	 * Recurses up to the root, which gives the user's path prefix for this resource type. For
	 * example, with the prefix "/dav", a parent named "beans" and a node named "x", the result is
	 * "/dav/beans/x".
	 */
	public String getUrl()
		{
		if ( getNode().isRoot() )
			return getUserContext().getFullPathPrefix( getResourceType() );
		else
			return String.format( "%s/%s",
								  getNode().getParent().asWrapper( getResourceType() ).getUrl(),
								  getName() );
		}

	/**
	 * Gives the URL of the grandparent, which is the folder one level above the containing folder.
	 * It falls back to the prefix when the node or its parent is the root, so getParent is never
	 * called on the root.
	 */
	public String getParentUrl()
		{
		if ( getNode().isRoot() || getNode().getParent().isRoot() )
			return getUserContext().getFullPathPrefix( getResourceType() );
		else
			return getNode().getParent().getParent().asWrapper( getResourceType() ).getUrl();
		}

	/**
	 * Digest authentication is offered only to WebDav resources, never to JSON ones.
	 */
	public boolean isDigestAllowed()
		{
		return ( getResourceType() == ResourceType.WebDav );
		}

	/**
	 * Any request that carries credentials passes here, and the credentials themselves are checked
	 * in the authenticate methods.
	 */
	public boolean authorise( final Request request,
							  final Request.Method method,
							  final Auth auth )
		{
		return ( auth != null );
		}

	/**
	 * Success is signalled by the non-null marker "ok", and failure by null. Both values must
	 * match the user context exactly.
	 */
	public Object authenticate( final String username,
								final String password )
		{
		if ( ( username != null ) && ( password != null ) &&
			 ( username.equals( getUserName() ) ) && ( password.equals( getPassword() ) ) )
			return "ok";

		logger.warn( String.format( "Authentication failed for %s [username/password mismatch].", username ) );
		return null;
		}

	/**
	 * The server recomputes the digest from the stored password and the client's digest fields.
	 * Authentication succeeds only when that digest equals the one the client sent.
	 */
	public Object authenticate( final DigestResponse digestResponse )
		{
		final String user = getUserName();

		if ( digestResponse.getUser() == null )
			logger.warn( "Authentication failed [null user]." );
		else if ( !user.equals( digestResponse.getUser() ) )
			logger.warn( "Authentication failed [users mismatch]." );
		else
			{
			final String password = getPassword();

			final DigestGenerator dg = new DigestGenerator();
			final String serverResponse = dg.generateDigest( digestResponse, password );
			final String clientResponse = digestResponse.getResponseDigest();

			if ( serverResponse.equals( clientResponse ) )
				return "ok";

			logger.warn( "Authentication failed [response mismatch]." );
			}

		return null;
		}

	public WebDavUserContext getUserContext()
		{
		return getNode().getUserContext();
		}

	/**
	 * A DetailFile has no page of its own, so its link points to the parent folder's URL with the
	 * element name as a query, such as "parentUrl?elem=name".
	 */
	public String getHref( final String text )
		{
		if ( getNode() instanceof DetailFile )
			{
			// Actually points to parent
			final String url = String.format( "%s?%s=%s",
									   getNode().getParent().asWrapper( getResourceType() ).getUrl(),
									   FORM_ELEMENT,
									   getNode().getNodeName() );
			return HTML.href( url, text );
			}
		else
			return HTML.href( getUrl(), text );
		}

	/**
	 * Opens the document up to an open body tag. The analytics script is added only when the
	 * session options enable it, and this returns itself so calls can be chained.
	 */
	protected NodeWrapper printTop( final Page page )
		{
		page.text( "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\n" )
			.text( "<html>\n" )
			.text( "<head>\n" )
			.title( getNode().getNodeName() );

		final ClientProxyOptions options = UserSession.getSingleton().getOptions();

		if ( options.isWebDavAnalyticsEnabled() )
			page.text( "<script type=\"text/javascript\">\n" +
					   "\n" +
					   "  var _gaq = _gaq || [];\n" +
					   "  _gaq.push(['_setAccount', 'UA-XXXXXXX-X']);\n" +
					   "  _gaq.push(['_trackPageview']);\n" +
					   "\n" +
					   "  (function() {\n" +
					   "    var ga = document.createElement('script'); ga.type = 'text/javascript'; ga.async = true;\n" +
					   "    ga.src = ('https:' == document.location.protocol ? 'https://ssl'" +
					   " : 'http://www') + '.google-analytics.com/ga.js';\n" +
					   "    var s = document.getElementsByTagName('script')[0]; s" +
					   ".parentNode.insertBefore(ga, s);\n" +
					   "  })();\n" +
					   "\n" +
					   "</script>" );

		page.text( "</head>\n" )
			.text( "<body>\n" );

		return this;
		}

	/**
	 * A hook that writes nothing here; subclasses can override it to add body content.
	 */
	protected NodeWrapper printMiddle( final Page page )
		{
		return this;
		}

	protected NodeWrapper printBottom( final Page page )
		{
		page.text( "\n</body>\n</html>" );
		return this;
		}

	}
