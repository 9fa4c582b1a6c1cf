CREATE TABLE ls_data_applogs (
  id SERIAL PRIMARY KEY,
  component_id VARCHAR(255),
  logtime BIGINT,
  message_level SMALLINT,
  message_id TEXT,
  params TEXT
);
