/*
 * Holds an Ignite service API handle and its settings, and creates an IgniteConnection bound to
 * itself before the service field is assigned.
 */
package app.ignite;

import ignite.service.IgniteSettings;

import ignite.connection.IgniteConnection;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

public final class IgniteClient
{
  public IIgniteServiceAPI service;
  public IgniteSettings settings;
  public IgniteConnection connection;

  public IgniteClient(IIgniteServiceAPI paramIIgniteServiceAPI, IgniteSettings paramIgniteSettings)
  {
    this.settings = paramIgniteSettings;
    this.connection = new IgniteConnection(this);
    this.service = paramIIgniteServiceAPI;
  }
}
