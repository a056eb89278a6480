/*
 * Renders an HTML form for calling an MBean operation and handles the posted form. displayFile
 * reads the "mode" parameter. In Display, Edit or Invoke mode it shows a form whose fields are
 * numbered "arg" text areas with hidden mode, element, return type and next URL. processForm turns
 * the posted arguments into a statement such as "bean.op(a, b);". It runs that statement through
 * the remote user session client and redirects to the same page in Results mode. For JSON
 * resources no redirect is made: the result or error is stored on the node instead.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.FileItem;
import com.bradmcevoy.http.exceptions.BadRequestException;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.talbetor.bridge.client.UserSession;
import com.talbetor.bridge.client.UserSessionClient;
import com.talbetor.bridge.msgs.usershell.WebDavStatementResponse;
import com.talbetor.jmx.MBean;
import com.talbetor.jmx.ReturnToParentParent;
import com.talbetor.mbeanshell.grammar.MBeanShellException;
import com.talbetor.mbeanshell.tree.files.OperationFile;
import com.talbetor.mbeanshell.tree.folders.OperationsFolder;
import com.sudothought.abob.common.ObjectBridgeException;
import com.sudothought.html.HTML;
import com.sudothought.html.Page;
import com.sudothought.util.Utils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.management.MBeanParameterInfo;

public class OperationsFolderWrapper
	    extends FolderWithFilesWrapper<OperationFile>

	{
	public OperationsFolderWrapper( final OperationsFolder folder,
		    final ResourceType type )
		{
		super( folder, type );
		}

	protected void displayFile( final Page page )
		    throws MBeanShellException
		{
		final Map<String, String> requestParams = page.getRequestParams();
		final String operationName = requestParams.get( FORM_ELEMENT );
		// Operation names can carry a signature, so only the part before "(" is used for the
		// method lookup and the statement.
		final String methodName = getMethodName( operationName );

		final OperationFile file = getFile( operationName );
		final String returnType = file.getReturnType();
		final FormMode mode = FormMode.getMode( requestParams.get( FORM_MODE ) );

		// In Results mode the header shows the full call with its arguments; otherwise it shows
		// only the MBean statement.
		if ( mode == FormMode.Results )
			printHeader( page, getStatementWithOperation( file, methodName, requestParams ), true );
		else
			printHeader( page, getNode().getStatement( requestParams, null ), true );

		page.beginList( false )
			.listItem( HTML.href( getRootNode().asWrapper( getResourceType() ).getUrl(), HOME_FOLDER ) )
			.listItem( getParentHRef( getNode(), getNode().asWrapper( getResourceType() ).getUrl() ) )
			.endList( false );

		switch ( mode )
			{
			case Display:
			case Edit:
			case Invoke:
				// SYSTEM_MSG is present after a failed invocation. The error is shown, and each
				// argument area is refilled from the posted "argN" value so the user can correct
				// it.
				page.text( requestParams.containsKey( SYSTEM_MSG ) ? String.format( "Error: [%s]",
																					escapeHtml( requestParams.get( SYSTEM_MSG ) ) ) :
						   ""
				         )
					.br( 2 )
					.beginForm( true, getUrl() )
					.beginFieldSet()
					.br()
					.text( String.format( "%s %s", escapeHtml( file.getReturnType() ), escapeHtml( operationName ) ) )
					.br( 2 );

				page.beginTable();

				final String interfaceName = file.getInterfaceName();
				final MBeanParameterInfo[] params = file.getOperationParams();
				// One table row is written per operation parameter, and the index i ties each text
				// area name "argi" to its position in the call.
				for ( int i = 0; i < params.length; i++ )
					{
					final String paramName = HTML.rowItem( MBean.getParamName( interfaceName, params, methodName, i ) );
					final String type = HTML.rowItem( Utils.getClassDesc( params[ i ].getType() ) );
					final String val = requestParams.containsKey( SYSTEM_MSG ) ? requestParams.get( FORM_ARG
																										+ i ) : "";
					final String textarea = HTML.rowItem( HTML.textArea( FORM_ARG + i, false, 2, 80, val ) );
					final String helpText = HTML.rowItem( MBean.getHelpText( file, methodName, i ) );

					page.row( type, paramName, textarea, helpText );
					}

				page.endTable();

				// A non-null next URL means the operation is annotated to return to the parent's
				// parent. Only then is the hidden gotoParent flag written.
				String nextUrl = getNextUrl( file, methodName );
				final boolean gotoParent = ( nextUrl != null );
				if ( nextUrl == null )
					nextUrl = getUrl();

				page.br()
					.input( Page.InputType.Hidden, FORM_MODE, FormMode.Invoke.name() )
					.input( Page.InputType.Hidden, FORM_ELEMENT, operationName )
					.input( Page.InputType.Hidden, RETURN_TYPE, returnType )
					.input( Page.InputType.Hidden, NEXT_URL, nextUrl );

				if ( gotoParent )
					page.input( Page.InputType.Hidden, GOTO_PARENT, "" + gotoParent );

				page.input( Page.InputType.Submit, null, "Invoke Operation" )
					.input( Page.InputType.Submit, CANCEL, "Cancel" )
					.br()
					.endFieldSet()
					.endForm();
				break;

			case Results:
				// The Continue form posts to the next URL carried from processForm, or back to
				// this folder when none was given.
				String continueUrl = requestParams.get( NEXT_URL );
				if ( Strings.isNullOrEmpty( continueUrl ) )
					continueUrl = getUrl();

				page.br( 2 )
					.beginForm( true, continueUrl )
					.beginFieldSet()
					.br()
					.text( "Result of type %s ", file.getReturnType() )
					.br( 2 );

				page.beginTable();

				// The results text arrives as a request parameter, shortened by processForm to
				// 1024 characters.
				final String results = requestParams.get( RESULTS );
				final String textarea = HTML.rowItem( HTML.textArea( RESULTS, true, 10, 120, results ) );
				page.row( textarea );
				page.endTable();

				page.br()
					.input( Page.InputType.Hidden, FORM_MODE, FormMode.Display.name() )
					.input( Page.InputType.Hidden, CONTINUE, "true" )
					.input( Page.InputType.Submit, null, "Continue" )
					.br()
					.endFieldSet()
					.endForm();
				break;
			}
		}

	@Override
	public String processForm( final Map<String, String> requestParams,
		    final Map<String, FileItem> files )
		    throws BadRequestException
		{
		// Cancel and Continue buttons exist only on HTML pages, so JSON requests skip these
		// checks.
		if ( !isJsonResource() && requestParams.containsKey( CANCEL ) )
			return getUrl();

		if ( !isJsonResource() && requestParams.containsKey( CONTINUE ) )
			return getUrlForElement( requestParams, getUrl(), FormMode.Invoke, null, null );

		// Without an element name no call can be built. JSON requests get a 400 error with the
		// message stored on the node, and HTML requests are sent back to the form with the error.
		if ( !requestParams.containsKey( FORM_ELEMENT ) )
			{
			final String error = "Missing operation name.";
			if ( isJsonResource() )
				{
				getNode().setJsonErrorMsg( error );
				throw new BadRequestException( this, error );
				}
			else
				return getUrlForElement( requestParams, getUrl(), FormMode.Invoke, error, null );
			}

		final List<String> formArgs = getArgList( requestParams );
		final String operationName = requestParams.get( FORM_ELEMENT );
		final String methodName = getMethodName( operationName );
		final String returnType = requestParams.get( RETURN_TYPE );
		final boolean gotoParent = requestParams.containsKey( GOTO_PARENT );
		final String nextUrl = requestParams.containsKey( NEXT_URL ) ? requestParams.get( NEXT_URL ) : getUrl();
		final String results;
		try
			{
			// Arguments are joined in index order, and each empty one becomes the literal null.
			// For example, the values "5", "" and "abc" give "5, null, abc".
			final StringBuilder argbuf = new StringBuilder();
			for ( final String formArg : formArgs )
				{
				if ( argbuf.length() > 0 )
					argbuf.append( ", " );
				if ( Strings.isNullOrEmpty( formArg ) )
					argbuf.append( "null" );
				else
					argbuf.append( formArg );
				}

			final String args = argbuf.toString();
			final String mbeanStmt = getNode().getStatement( requestParams, null );
			// With the MBean statement "m", the method "stop" and the arguments "5, null", the
			// statement is "m.stop(5, null);".
			final String statement = String.format( "%s.%s(%s);", mbeanStmt, methodName, args );

			final String username = getUserContext().getUserName();
			final UserSessionClient userSessionClient = UserSession.getSingleton().getUserSessionClient();
			final WebDavStatementResponse resp = userSessionClient.remoteWebDavStatement( username, statement );
			final Object object = resp.getResultValue();

			// An array result is written one element per line, each ending in a newline; any other
			// result uses toString, and null stays null.
			if ( object == null )
				results = null;
			else if ( object.getClass().isArray() )
				{
				final StringBuilder sbuf = new StringBuilder();
				for ( int i = 0; i < Array.getLength( object ); i++ )
					sbuf.append( String.format( "%s\n", Array.get( object, i ) ) );
				results = sbuf.toString();
				}
			else
				results = object.toString();

			getNode().setJsonReturnValue( results );
			}
		catch ( final ObjectBridgeException e )
			{
			if ( isJsonResource() )
				{
				getNode().setJsonErrorMsg( e.getBaseMessage() );
				throw new BadRequestException( this, e.getBaseMessage() );
				}
			else
				return getUrlForElement( requestParams, getUrl(), FormMode.Invoke, e.getBaseMessage(), null,
					    formArgs.toArray( new String[formArgs.size()] ) );
			}

		if ( isJsonResource() )
			return null;
		else
			{
			// A void operation has nothing to show, so the user goes straight to the next URL.
			// Otherwise the Results page gets the results trimmed to 1024 characters. When
			// gotoParent is set, the untrimmed results also fill the slot that error messages use
			// elsewhere.
			if ( returnType != null && returnType.equals( "void" ) )
				return nextUrl;
			else
				return getUrlForElement( requestParams, nextUrl, FormMode.Results, gotoParent ? results : null,
					    Utils.adjustLength( results, 1024 ), formArgs.toArray( new String[formArgs.size()] ) );
			}
		}

	/**
	 * For "stop(int)" this gives "stop"; a name without "(" is returned unchanged.
	 */
	public static String getMethodName( final String operationName )
		{
		return operationName.contains( "(" ) ? operationName.substring( 0, operationName.indexOf( "(" ) ) : operationName;
		}

	/**
	 * Replaces the five HTML special characters with entities before the text is placed in the
	 * page; null passes through as null.
	 */
	private static String escapeHtml( final String text )
		{
		if ( text == null )
			return null;
		final StringBuilder buf = new StringBuilder( text.length() );
		for ( final char c : text.toCharArray() )
			{
			switch ( c )
				{
				case '&':
					buf.append( "&amp;" );
					break;
				case '<':
					buf.append( "&lt;" );
					break;
				case '>':
					buf.append( "&gt;" );
					break;
				case '"':
					buf.append( "&quot;" );
					break;
				case '\'':
					buf.append( "&#39;" );
					break;
				default:
					buf.append( c );
				}
			}
		return buf.toString();
		}

	/**
	 * Loads the operation's interface by name and finds the method by its parameter classes. It
	 * returns the parent URL only when that method carries ReturnToParentParent. A blank interface
	 * name, a missing class or a missing method all give null, which means the user stays on this
	 * folder.
	 */
	private String getNextUrl( final OperationFile file,
		    final String methodName )
		{
		final String interfaceName = file.getInterfaceName();
		if ( !Strings.isNullOrEmpty( interfaceName ) )
			try
				{
				final Class clazz = Class.forName( interfaceName );
				final Class<?>[] classes = MBean.getMethodSignature( file
					    .getOperationParams() );
				final Method method = clazz.getMethod( methodName, classes );
				final ReturnToParentParent rtpp = method.getAnnotation( ReturnToParentParent.class );
				if ( rtpp != null )
					return getParentUrl();
				else
					return null;
				}
			catch ( final NoSuchMethodException e )
				{
				return null;
				}
			catch ( final ClassNotFoundException e )
				{
				return null;
				}
		else
			return null;
		}

	/**
	 * Unlike the statement that processForm runs, this one has no trailing semicolon. It uses the
	 * raw form values, and skipNulls drops any missing "argN".
	 */
	private String getStatementWithOperation( final OperationFile file,
		    final String methodName,
		    final Map<String, String> requestParams )
		{
		final List<String> args = Lists.newArrayList();
		for ( int i = 0; i < file.getOperationParams().length; i++ )
			{
			args.add( requestParams.get( FORM_ARG + i ) );
			}

		return String.format( "%s.%s(%s)", getNode().getStatement( requestParams, null ), methodName,
			    Joiner.on( ", " ).skipNulls().join( args ) );
		}

	/**
	 * Probes "arg0" upward, but only for indexes below the total number of request parameters.
	 * Missing indexes are skipped, so later arguments shift down.
	 */
	private List<String> getArgList( final Map<String, String> params )
		{
		final List<String> args = Lists.newArrayList();
		for ( int i = 0; i < params.size(); i++ )
			{
			if ( params.containsKey( FORM_ARG + i ) )
				{
				final String val = getArgValue( params.get( FORM_ARG + i ) );
				args.add( val );
				}
			}

		return args;
		}
	}
