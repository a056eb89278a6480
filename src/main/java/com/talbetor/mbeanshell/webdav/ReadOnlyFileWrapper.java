/*
 * Serves a file node as read-only content. Its name is the node name plus the node's file suffix.
 * GET content is the node's WebDAV text for WebDav resources and its JSON value for every other
 * type, with the content type and length taken from the node.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.Auth;
import com.bradmcevoy.http.Range;
import com.bradmcevoy.http.exceptions.BadRequestException;
import com.bradmcevoy.http.exceptions.NotAuthorizedException;
import com.talbetor.mbeanshell.tree.GenericFile;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class ReadOnlyFileWrapper
	    extends NodeWrapper
	    implements ReadOnlyFileResource

	{
	public ReadOnlyFileWrapper( final GenericFile<?> node,
		    final ResourceType type )
		{
		super( node, type );
		}

	public String getName()
		{
		return super.getName() + getNode().getFileNameSuffix();
		}

	public GenericFile<?> getNode()
		{
		return (GenericFile<?>) super.getNode();
		}

	public Long getContentLength()
		{
		return getNode().getContentLength();
		}

	public void sendContent( final OutputStream out,
		    final Range range,
		    final Map<String, String> requestParams,
		    final String contentType )
		    throws IOException, NotAuthorizedException, BadRequestException
		{
		// The range argument is not consulted, so the whole value is always written.
		// String.getBytes encodes it with the platform's default charset.
		if ( getResourceType() == ResourceType.WebDav )
			{
			final String val = getNode().getWebDavValue( false );
			out.write( val.getBytes() );
			out.flush();
			}
		else
			{
			final String json = getNode().asJsonValue( requestParams );
			out.write( json.getBytes() );
			out.flush();
			}
		}

	/**
	 * Clients may cache the content for only one second.
	 */
	public Long getMaxAgeSeconds( final Auth auth )
		{
		return 1L;
		}

	public String getContentType( final String accepts )
		{
		return getNode().getContentType( accepts );
		}

	}
